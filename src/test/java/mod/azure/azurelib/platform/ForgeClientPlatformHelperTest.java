/*
 * Checks the Forge client platform helper found by ServiceLoader: armor textures and models come
 * from the item when it supplies them and fall back to the given defaults otherwise. With GeckoLib
 * marked loaded, a stack whose model is GeckoLib's armor renderer yields that renderer as its base
 * model, prepared for the entity, stack and slot, and rendering asks it for exactly one part.
 * Without GeckoLib, or with a base model that is not GeckoLib's, the bridge returns null and draws
 * nothing. The loaded flag is cleared after each test.
 */
package mod.azure.azurelib.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.ServiceLoader;

import mod.azure.azurelib.compat.geckolib.GeckoLibArmorCompat;
import mod.azure.azurelib.platform.services.IClientPlatformHelper;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

class ForgeClientPlatformHelperTest {

    private final IClientPlatformHelper helper =
            ServiceLoader.load(IClientPlatformHelper.class).findFirst().orElseThrow();
    private final LivingEntity entity = new LivingEntity(new Level(true));
    private final HumanoidModel<LivingEntity> vanilla = new HumanoidModel<>();
    private final GeoArmorRenderer renderer = new GeoArmorRenderer();
    private final MultiBufferSource buffers = new MultiBufferSource.BufferSource();

    /** A stack whose item gives its own texture, built from the slot and type, and its own model. */
    private static ItemStack armor(Model model) {
        // The texture is built from the slot and type, so LEGS with "overlay" gives
        // "LEGS/overlay", and the model is returned unchanged, null included.
        return new ItemStack(new Item() {
            @Override
            public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
                return slot + "/" + type;
            }

            @Override
            public Model getGenericArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                              HumanoidModel<?> original) {
                return model;
            }
        }, 1);
    }

    @AfterEach
    void unloadGeckoLib() {
        // Clearing the flag here keeps a test that loads GeckoLib from leaking into the next one.
        ModList.get().setLoaded(GeckoLibArmorCompat.MOD_ID, false);
    }

    @Test
    void armorTextureAndModelComeThroughForge() {
        ItemStack plain = new ItemStack(new Item(), 1);
        assertInstanceOf(ForgeClientPlatformHelper.class, helper);
        // A plain item supplies no texture, so the default comes back even with a null type.
        assertEquals("default.png", helper.getArmorTexture(entity, plain, EquipmentSlot.CHEST, "default.png", null));
        assertEquals("LEGS/overlay", helper.getArmorTexture(entity, armor(null), EquipmentSlot.LEGS, "default.png",
                "overlay"));

        assertSame(vanilla, helper.getArmorModel(entity, plain, EquipmentSlot.HEAD, vanilla));
        HumanoidModel<LivingEntity> own = new HumanoidModel<>();
        assertSame(own, helper.getArmorModel(entity, armor(own), EquipmentSlot.HEAD, vanilla));
        // A model that is not a HumanoidModel cannot stand as armor, so the helper answers null
        // instead of falling back to vanilla.
        assertNull(helper.getArmorModel(entity, armor(new Model() {}), EquipmentSlot.HEAD, vanilla));
    }

    @Test
    void geckoLibArmorRendersOnlyTheAskedPartWhenGeckoLibIsLoaded() {
        ModList.get().setLoaded(GeckoLibArmorCompat.MOD_ID, true);
        ItemStack geo = armor(renderer);
        HumanoidModel<?> base = helper.getGeckoLibArmorBaseModel(entity, geo, EquipmentSlot.CHEST, vanilla);
        assertSame(renderer, base);
        // Getting the base model prepares the renderer, which records the entity, stack and slot
        // it was given.
        assertEquals(List.of(entity, geo, EquipmentSlot.CHEST), List.of(renderer.entity, renderer.stack,
                renderer.slot));

        helper.renderGeckoLibArmorPiece(entity, geo, EquipmentSlot.CHEST, base, base.leftArm, new PoseStack(),
                buffers, 0xF000F0, 42);
        // The single recorded render carries the part's name and the buffers, light and overlay
        // passed in.
        assertEquals(List.of(new GeoArmorRenderer.Render("leftArm", buffers, 0xF000F0, 42)), renderer.renders);

        // A plain stack has no base model, and a base model that is not GeckoLib's draws nothing.
        ItemStack plain = new ItemStack(new Item(), 1);
        assertNull(helper.getGeckoLibArmorBaseModel(entity, plain, EquipmentSlot.CHEST, vanilla));
        helper.renderGeckoLibArmorPiece(entity, plain, EquipmentSlot.CHEST, vanilla, vanilla.body, new PoseStack(),
                buffers, 0xF000F0, 42);
        // The plain stack and the vanilla base leave the renderer untouched, so it still holds its
        // one earlier render.
        assertEquals(1, renderer.renders.size());
    }

    @Test
    void withoutGeckoLibTheBridgeAnswersNothing() {
        ItemStack geo = armor(renderer);
        assertNull(helper.getGeckoLibArmorBaseModel(entity, geo, EquipmentSlot.CHEST, vanilla));
        helper.renderGeckoLibArmorPiece(entity, geo, EquipmentSlot.CHEST, renderer, renderer.body, new PoseStack(),
                buffers, 0xF000F0, 42);
        assertEquals(List.of(), renderer.renders);
        // A null entity shows that the bridge never prepared the renderer while GeckoLib was not
        // loaded.
        assertNull(renderer.entity);
    }
}
