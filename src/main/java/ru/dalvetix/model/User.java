/*
 * Abstract user model whose cache key is "c_" for a Customer, or "m_" for any other user, followed
 * by getUserId(), for example "c_15".
 */
package ru.dalvetix.model;

public abstract class User extends Model
{
	public abstract int getUserId();

	public final String getCacheKey()
	{
		return ( this instanceof Customer ? "c_" : "m_" ) + getUserId();
	}
}
