/*
 * Stores which leaderboard category a panel block shows and how far it is scrolled, and saves both
 * to NBT. setDisplay and loading are the only places these fields change, and both clamp the
 * offset. The update packet and initial chunk data are built from the same saved fields, so
 * clients see what the server stored.
 */
package dev.mapselect.block;

import dev.mapselect.leaderboard.LeaderboardCategory;
import dev.mapselect.registry.MapSelectBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public final class LeaderboardBlockEntity extends class_2586 {
    /**
     * Upper bound for the scroll offset, used both when setting and when loading: 20000 becomes
     * 10000 and -3 becomes 0.
     */
    private static final int MAX_SCROLL_OFFSET = 10_000;

    private LeaderboardCategory category = LeaderboardCategory.KILLS;
    private int scrollOffset;

    public LeaderboardBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.LEADERBOARD, pos, state);
    }

    public LeaderboardCategory category() {
        return category;
    }

    public int scrollOffset() {
        return scrollOffset;
    }

    public void setDisplay(LeaderboardCategory category, int scrollOffset) {
        LeaderboardCategory nextCategory = category == null ? LeaderboardCategory.KILLS : category;
        int nextOffset = Math.max(0, Math.min(MAX_SCROLL_OFFSET, scrollOffset));
        // Returns early when nothing would change, so repeated calls neither mark the entity for
        // saving nor send a client update.
        if (this.category == nextCategory && this.scrollOffset == nextOffset) {
            return;
        }

        this.category = nextCategory;
        this.scrollOffset = nextOffset;
        method_5431();
        // Only the server pushes the block update, with flag 2, so clients pick up the new values
        // through the update packet.
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        // The category is saved by its enum position, so reordering LeaderboardCategory changes
        // what existing saves load as.
        nbt.method_10569("Category", category.ordinal());
        nbt.method_10569("ScrollOffset", scrollOffset);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        category = LeaderboardCategory.byOrdinal(nbt.method_10550("Category"));
        scrollOffset = Math.max(0, Math.min(MAX_SCROLL_OFFSET, nbt.method_10550("ScrollOffset")));
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return (class_2596<class_2602>) (Object) class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }
}
