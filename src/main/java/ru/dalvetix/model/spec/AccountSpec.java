/*
 * Names of the Accounts table and its columns, kept as constants so queries share one spelling.
 */
package ru.dalvetix.model.spec;

public class AccountSpec {
    public static final String ACCOUNTS_TABLE_NAME = "Accounts";
    public static final String ACCOUNT_ID = "AccountId";
    public static final String ACCOUNT_MASTER = "AccountMaster";
    public static final String ACCOUNT_SESSION_KEY = "AccountSessionKey";
}
