/*
 * An insertion-ordered map from string keys to features with flags and titles.
 */
package ru.dalvetix.model;

import java.util.LinkedHashMap;

public class BradaVel extends LinkedHashMap<String, BradaVel.Feature>
{
	public static class Feature
	{
		public boolean allowed;

		public String suggested_pack_title, title;
	}
}
