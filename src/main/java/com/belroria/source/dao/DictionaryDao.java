/*
 * Declares a DAO that adds no members to what AbstractDao provides.
 */
package com.belroria.source.dao;

import com.belroria.source.common.dao.AbstractDao;

public class DictionaryDao extends AbstractDao {

}
