package com.belroria.source.common.dao;

/**
 * Base class of the data access objects.
 */
public abstract class AbstractDao {
}
