/*
 * Pairs an index and a type fixed at construction with a label that can be set afterwards.
 */
package auth.model;

public final class SelectionItem {
    public int index;
    /**
     * Starting empty means getLabel returns a non-null string until setLabel is called.
     */
    public String label = "";
    public int type;

    public SelectionItem(int index, int type) {
        this.index = index;
        this.type = type;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getType() {
        return this.type;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
