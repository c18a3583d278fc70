// Stand-in for the User Messaging Platform SDK's FormError (not served to this build): the stand-ins never fail.
package com.google.android.ump;

public class FormError {
}
