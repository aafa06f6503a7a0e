/*
 * Groups ImageItem entries under a bucket name; count is not computed from imageList.
 */
package com.alrivex.app.entity.javabean;

import java.util.List;

/**
 * 图片文件夹
 */
public class ImageBucket
{
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
