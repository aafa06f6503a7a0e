/*
 * Reuses AppVersion unchanged as response content; every field and accessor is inherited, and only
 * the Content type and a serialVersionUID are added.
 */
package com.alrivex.app.server.response;

import com.alrivex.app.entity.javabean.AppVersion;
import com.alrivex.app.server.base.Content;

public class VersionRespContent extends AppVersion implements Content {

	private static final long serialVersionUID = 797150622667791234L;

}
