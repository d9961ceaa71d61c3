/*
 * Holds the schema version that GameDatabase_Impl hands to Room's open helper.
 */
package cz.valnono.sapaapp.database

object Constants {
    const val DATABASE_VERSION = 1
}
