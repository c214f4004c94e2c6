package net.minecraft.world.item;

/**
 * Stand-in for Minecraft's ItemStack: a count of one named item, at most 64 to a stack.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);
    private final String item;
    private int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.item.equals(second.item);
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    public int getCount() {
        return count;
    }

    /**
     * Every item stacks to 64 in this stub; Minecraft takes the limit from the item, such as 1 for
     * tools.
     */
    public int getMaxStackSize() {
        return 64;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        return new ItemStack(item, newCount);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
