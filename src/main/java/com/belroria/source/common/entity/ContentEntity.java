/*
 * Adds two @Column string fields, thumb and content, each starting as an empty string.
 */
package com.belroria.source.common.entity;

import com.belroria.source.common.annotation.Column;

/**
 * 内容实体类抽象类
 *
 */
public abstract class ContentEntity extends BaseEntity
{
    @Column
    public String thumb = "" ;

    @Column
    public String content = "" ;
}
