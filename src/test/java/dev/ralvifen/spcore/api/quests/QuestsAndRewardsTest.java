/*
 * Covers quest links, gameplay events, pet and passive rewards, item rewards and RewardIcon. A
 * server is started before each test. elsewhere is a player of a server never started and shows
 * each API refusing such players. seen collects what the registered handlers receive, so the tests
 * can check which calls got through.
 */
package dev.ralvifen.spcore.api.quests;

import static org.junit.jupiter.api.Assertions.*;

import dev.ralvifen.spcore.api.items.ItemRewardApi;
import dev.ralvifen.spcore.client.RewardIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuestsAndRewardsTest {
    final MinecraftServer server = new MinecraftServer(null);
    final ServerPlayer player = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Alex", 0),
            elsewhere = new ServerPlayer(new MinecraftServer(null).overworld(), UUID.randomUUID(), "Bo", 0);
    final List<String> seen = new ArrayList<>();

    @BeforeEach void start() { server.start(); }

    /**
     * Stone stacks of a given count, used as pet fragments and generated items.
     */
    private static ItemStack stone(int count) { return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("stone")), count); }

    @Test
    void questLinksSplitAtTheFirstSlash() throws Exception {
        // Without a handler the link gets a fixed message rather than an error.
        assertEquals("Quest module unavailable.", QuestApi.interact(player, "accept/mine"));
        QuestApi.register((p, action, id) -> action + " " + id);
        assertEquals("accept mine", QuestApi.interact(player, "accept/mine"));
        // A link without a slash is read as details of that id, and 64 characters is still
        // accepted.
        assertEquals("details " + "m".repeat(64), QuestApi.interact(player, "m".repeat(64)));
        // Refused: a second slash, the action steal, and a 65-character id.
        for (String bad : List.of("accept/b/c", "steal/mine", "m".repeat(65)))
            assertEquals("Invalid quest link.", QuestApi.interact(player, bad), bad);
        assertThrows(IllegalStateException.class, () -> QuestApi.interact(elsewhere, "mine"));
    }

    @Test
    void gameplayEventsSkipInactivePlayers() {
        // The first listener throws on boom, and emit passes that exception to the caller.
        GameplayApi.register((p, e) -> { if (e.equals("boom")) throw new IllegalStateException(e); });
        GameplayApi.register((p, e) -> seen.add(e));
        GameplayApi.emit(player, "kill");
        // Spectator and creative players are skipped, and so is a dead survival player below.
        for (GameType mode : new GameType[] {GameType.SPECTATOR, GameType.CREATIVE}) {
            player.setGameMode(mode);
            GameplayApi.emit(player, "skip");
        }
        player.setGameMode(GameType.SURVIVAL);
        player.setHealth(0);
        GameplayApi.emit(player, "skip");
        player.setHealth(5);
        assertThrows(IllegalStateException.class, () -> GameplayApi.emit(player, "boom"));
        // boom is missing from seen, so the throwing first listener stopped emit before the second
        // listener ran.
        assertEquals(List.of("kill"), seen);
        assertThrows(IllegalStateException.class, () -> GameplayApi.emit(elsewhere, "kill"));
    }

    @Test
    void talentAndPetRewardChecks() throws Exception {
        // Passive rewards have no provider here, so grant is a state error.
        assertThrows(IllegalStateException.class, () -> PassiveRewardApi.grant(player, "r1", "war", 2));
        // With no pet provider, wolf is an argument error, unlike the passive case.
        assertThrows(IllegalArgumentException.class, () -> PetRewardApi.grant(player, "wolf"));
        PetRewardApi.register(new PetRewardApi.Provider() {
            public boolean valid(String id) { return id.equals("wolf"); }
            public Object snapshot(ServerPlayer p) { return null; }
            public void grant(ServerPlayer p, String id) { seen.add(id); }
            public void restore(ServerPlayer p, Object before) { }
            public ItemStack fragment(String id, int amount) { return stone(amount); }
        });
        // cat fails the provider's valid check.
        assertThrows(IllegalArgumentException.class, () -> PetRewardApi.grant(player, "cat"));
        PetRewardApi.grant(player, "wolf");
        assertEquals(List.of("wolf"), seen);
        assertEquals(64, PetRewardApi.fragment("wolf", 64).getCount());
        // Fragment amounts go up to 64, and 65 is refused.
        assertThrows(IllegalArgumentException.class, () -> PetRewardApi.fragment("wolf", 65));
    }

    @Test
    void itemRewardsAreOneCatalogItem() {
        // A 960 by 540 drawing surface whose texts list records what RewardIcon draws.
        var g = new GuiGraphicsExtractor(960, 540);
        int[] count = {1};
        ItemRewardApi.register(new ItemRewardApi.Provider() {
            public List<ItemRewardApi.Descriptor> catalog() { return List.of(new ItemRewardApi.Descriptor("sp:blade", "Blade", "iron_sword", 0x3366ff)); }
            // Returns count[0] stones, so changing count later changes what generate yields.
            public ItemStack generate(String id, ServerPlayer p, long seed) { return stone(count[0]); }
            public List<String> matches(ItemStack item) { return List.of(); }
        });
        assertEquals(1, ItemRewardApi.generate("sp:blade", player, 1).getCount());
        assertThrows(IllegalArgumentException.class, () -> ItemRewardApi.generate("sp:axe", player, 1));
        assertThrows(IllegalStateException.class, () -> ItemRewardApi.generate("sp:blade", elsewhere, 1));
        count[0] = 2;
        // The provider now returns two stones and the player is null. The call must end in a state
        // error.
        assertThrows(IllegalStateException.class, () -> ItemRewardApi.generate("sp:blade", null, 1));
        // sp:axe is not in the catalog, so nothing is drawn and draw returns false.
        assertFalse(RewardIcon.draw(g, null, "sp:axe", 10, 10));
        assertTrue(RewardIcon.draw(g, null, "sp:blade", 10, 10));
        // The single recorded text is a ? at x 21, y 10. Its colour is the catalog's 0x3366ff with
        // a full alpha byte, 0xff3366ff.
        assertEquals(List.of(new GuiGraphicsExtractor.Text("?", 21, 10, 1, 0xff3366ff)), g.texts());
    }
}
