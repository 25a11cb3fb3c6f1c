// Stand-in for Google Play services' API names (see GoogleApiClient).
package com.google.android.gms.common.api;

public final class Api {
}
