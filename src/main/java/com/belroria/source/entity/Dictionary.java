/*
 * Maps rows of the dictionary table to a type, key, value and updateAt number, with constant type
 * strings naming record kinds.
 */
package com.belroria.source.entity;

import com.belroria.source.common.annotation.Column;
import com.belroria.source.common.annotation.Table;
import com.belroria.source.common.entity.BaseEntity;

@Table("dictionary")
public class Dictionary extends BaseEntity{
	//更新频道的提示（是否有更新）
	public static final String TYPE_CHANNEL_UPDATE_HINT = "hint";
	//视频播放记录
	public static final String TYPE_MEDIA_PLAY_PROGRESS = "mediaPlayProgress";
	// 更新版本
	public static final String TYPE_UPDATE_VERSION = "updateVersion";
	// 清除一次
	public static final String TYPE_CLEAN = "clean";
	@Column
	public String type;
	@Column
	public String key;
	@Column
	public String value;
	/**
	 * Kept as a primitive long, so an unset value reads as zero.
	 */
	@Column
	public long updateAt;
}
