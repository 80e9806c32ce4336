package unnamed;

/**
 * An item the player carries. Only its id matters: the map exits and hints test it.
 */
public final class Item {

    private int id;

    public Item(int id) {
        this.id = id;
    }

    public final int getItemId() {
        return this.id;
    }
}
