/*
 * Declares an interface with no methods; ViewListenerEntity keeps one instance per request.
 */
package com.taldazo.app.cache;

public interface ImageLoadListener {

}
