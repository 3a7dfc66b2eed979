/*
 * One image folder: an id, a name and its images, with a counter kept in step by addImage.
 */
package com.valvanor.tiananyungu.model;

import java.util.ArrayList;

public class ImageBucket extends BaseModel{

		public int imageCount;	//也是所有图片数量
		public String bucketId;	//注意:与后面比较用

		public String bucketName;	//文件夹名称

		public ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();

		/**
		 * 保存该文件夹的图片
		 * @param image
		 */
		public void addImage(ImageInfo image){
			// Null images are ignored. imageCount grows only together with a successful add, so it
			// matches imageList.size() unless either public field is changed directly.
			if(image!=null){
				imageList.add(image);
				imageCount++;
			}
		}

		@Override
		public String toString() {
			return "ImageBucket [imageCount=" + imageCount + ", bucketId="
					+ bucketId + ", bucketName=" + bucketName + ", imageList="
					+ imageList + "]";
		}



}
