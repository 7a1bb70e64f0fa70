/* Stand-in for the Lenovo account app's user-info (UKI) callback interface (the account app is not
 * here); the tree calls none of its members. */
package com.lenovo.lsf.account.service;

public interface IUkiCallback {
}
