/*
 * Holds a picture URL, an optional slide-page id and a type, and derives local names from the
 * URL's MD5 hash; getPicName also appends the text after the last dot, so a URL ending in a.png
 * gives the hash plus .png.
 */
package com.belroria.source.entity;

import com.belroria.source.common.entity.ContentEntity;
import com.belroria.source.common.util.EncodeUtil;
import com.belroria.source.common.util.StorageUtil;

public class PicUrl extends ContentEntity{
	public static final String URL="url";
	public String url;
	public static final String TYPE="type";
	public int type;
	public String pptid_page;
	
	
	public String getPptid_page() {
		return pptid_page;
	}
	public void setPptid_page(String pptid_page) {
		this.pptid_page = pptid_page;
	}
	public PicUrl(String pptid_page,String url){
		this.url = url;
		this.pptid_page = pptid_page;
	}
	public PicUrl(String url){
		this.url = url;
	}
	public String getLocalPicName(){
		return EncodeUtil.encodeByMD5(url);
	}
	
	public String getLocalPicPath(){
		return StorageUtil.getAppImageDir()+getLocalPicName();
	}
	
	public static String getPicName(String url){
		// A URL with no dot yields one element, so the whole URL becomes the extension.
		String[] str = url.split("\\.");
		if(str!=null){
			if(str.length>0){
				return EncodeUtil.encodeByMD5(url) + "."+str[str.length-1];
			}else{
				return null;
			}
		}else{
			return null;
		}
		
	}
	
	
}
