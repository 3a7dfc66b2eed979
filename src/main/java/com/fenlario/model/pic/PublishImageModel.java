/*
 * Describes one image queued for upload and is stored as a row of the publish_images table through
 * ORMLite. Only annotated fields become columns: the file path, type, compression flag, uuid,
 * size, upload status and the server path returned after upload. getFormatUrl picks an upload
 * endpoint from the image type and fills it with the customer id and a token. Width, height,
 * timing and delay live only in memory.
 */
package com.fenlario.model.pic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.httpapi.HttpParameters;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.UUID;

/**
 * 持久化图片信息
 */
@DatabaseTable(tableName = "publish_images")
public class PublishImageModel implements Serializable
{
	private static final long serialVersionUID = -2886854781894518752L;

	/** id自增 */
	@DatabaseField(generatedId = true)
	private Long id;

	/** 文件路径 */
	@DatabaseField(columnName = "file_path")
	private String filePath;

	/** 图片类型 */
	@DatabaseField(columnName = "pic_type")
	private UpPicType picType;

	/** 是否不需要压缩 */
	@DatabaseField(columnName = "non_compress")
	private boolean nonCompress;

	/**
	 * Each new instance gets a fresh random UUID. When ORMLite loads a row, it builds the object
	 * first and then overwrites this value with the stored column.
	 */
	@DatabaseField(columnName = "uuid")
	private String uuid = UUID.randomUUID().toString();

	@DatabaseField(columnName = "file_size")
	private long fileSize;

	/** 上传状态 */
	@DatabaseField(columnName = "status")
	private PublishStatus status;

	/** 上传成功后服务器上图片路径 */
	@DatabaseField(columnName = "server_path")
	private String serverPath;

	public String getServerPath()
	{
		return serverPath;
	}

	public void setServerPath(String serverPath)
	{
		this.serverPath = serverPath;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public PublishStatus getStatus()
	{
		return status;
	}

	public void setStatus(PublishStatus status)
	{
		this.status = status;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public String getFormatUrl(String customer_ID, String ec_token)
	{
		String url;
		// Topic, share and task images use the scaled upload URL. A null picType matches no branch
		// and falls through to the file upload URL.
		if (picType == UpPicType.topic || picType == UpPicType.share || picType == UpPicType.task)
		{
			url = HttpParameters.scaledImageUploadUrl();
		} else if (picType == UpPicType.ecuploadfile)
		{
			url = HttpParameters.imageUploadUrl();
			
			// In the ecuploadfile case, the token argument is discarded and replaced by the stored
			// ec_token preference, or by an empty string if none is stored.
			ec_token = PrefUtil.getString("ec_token", "");
		} else
		{
			url = HttpParameters.fileUploadUrl();
		}
		// The pattern's {0}, {1} and {2} placeholders receive true, customer_ID and ec_token in
		// that order. MessageFormat also treats single quotes in the pattern as quoting
		// characters.
		return MessageFormat.format(url, true, customer_ID, ec_token);
	}

	public UpPicType getPicType()
	{
		return picType;
	}

	public void setPicType(UpPicType picType)
	{
		this.picType = picType;
	}

	public boolean isNonCompress()
	{
		return nonCompress;
	}

	public void setNonCompress(boolean nonCompress)
	{
		this.nonCompress = nonCompress;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	/**
	 * The status column holds one of these constants. ORMLite's default enum handling stores the
	 * constant's name, so renaming a constant stops it matching rows written earlier.
	 */
	public enum PublishStatus
	{
		create, faild, sending, waiting
	}

	/**
	 * Width, height, timing and delay have no DatabaseField annotation, so ORMLite does not
	 * persist them, and they reset when a row is reloaded.
	 */
	public int width;

	public int height;

	long timing = 0;

	long delay = 0;

	public long getTiming()
	{
		return timing;
	}

	public void setTiming(long timing)
	{
		this.timing = timing;
	}

	public long getDelay()
	{
		return delay;
	}

	public void setDelay(long delay)
	{
		this.delay = delay;
	}

}
