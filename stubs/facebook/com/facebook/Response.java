/* Stand-in for the Facebook SDK (stubs/facebook): only what FacebookLogin calls; it signs nobody in. */
package com.facebook;

public class Response {
}
