/*
 * Callback that receives the chosen photo type as an int code.
 */
package app.photo.select;

public interface PhotoTypeCallback {
    void onTypeSelected(int photoType);
}
