// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.query;

/** The start of a statement ("SELECT …", "DELETE", "UPDATE …"). */
interface Sqlable {
    String toSql();
}
