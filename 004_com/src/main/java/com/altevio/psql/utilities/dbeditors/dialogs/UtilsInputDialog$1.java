/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package com.altevio.psql.utilities.dbeditors.dialogs;

class UtilsInputDialog$1
{
}
