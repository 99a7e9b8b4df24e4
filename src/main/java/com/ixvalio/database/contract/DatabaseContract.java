/*
 * An empty final class: it declares no members and cannot be extended.
 */
package com.ixvalio.database.contract;

public final class DatabaseContract {

}
