/*
 * Abstract serializable base holding three long fields marked @Column (identity, id and
 * createDate), with string constants for the id and createDate names.
 */
package com.belroria.source.common.entity;

import com.belroria.source.common.annotation.Column;

import java.io.Serializable;

/**实体抽象类*/
public abstract class BaseEntity implements Serializable
{
	public static final String ID = "id" ;
	public static final String CREATE_DATE = "createDate" ;

	@Column
	public long identity ;

	
	@Column
	public long id;

	@Column
	public long createDate;

}
