/*
 * A plain ArrayList of strings with no extra behaviour.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

public class StringList extends ArrayList<String>
{

}
