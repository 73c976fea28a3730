/*
 * Receives true when DialogHelper's loader appears and false when it goes.
 */
package interfaces;

/** Told when the blocking loader shows and hides. */
public interface LoadingListener {
    void onLoadingChanged(boolean isLoading);
}
