// Stand-in for the Umeng social share SDK: not served by any registry, so only the members the
// app calls are written here.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
