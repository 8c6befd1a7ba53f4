/*
 * Holds one name string given at construction; getName returns it.
 */
package auth.model;

public final class NamedItem {
    public String name;

    public NamedItem(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
