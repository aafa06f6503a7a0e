/*
 * Public fields for one image's id and two paths, plus a selection flag that starts false.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

/**
 * 创建一个Bean对象，实现Serializable接口
 */
public class ImageItem implements Serializable
{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
