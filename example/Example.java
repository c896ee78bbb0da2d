/*
 * Runs the library's main jobs in turn and prints what each produces. First, quads of translucent
 * and solid render types go through an AzTranslucencySorter between begin and end, and the replay
 * order that reaches the buffer source is printed. Next, an entity gets an animator, a baked model
 * and a declared hitbox, and a hand socket is resolved before and after an AzRendererPipeline
 * render with an attachment layer. Last, armor for a plain stack and for a stack whose item
 * supplies GeckoLib's renderer goes through the first IClientPlatformHelper found by
 * ServiceLoader, with GeckoLib marked loaded.
 */
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import java.util.List;
import java.util.ServiceLoader;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.compat.geckolib.GeckoLibArmorCompat;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;
import mod.azure.azurelib.platform.services.IClientPlatformHelper;
import mod.azure.azurelib.render.AzRendererPipeline;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.AzTranslucencySorter;
import mod.azure.azurelib.socket.AzAttachment;
import mod.azure.azurelib.socket.AzAttachmentLayer;
import mod.azure.azurelib.socket.AzBoneSocket;
import mod.azure.azurelib.socket.AzBoneSockets;
import mod.azure.azurelib.socket.AzSocketTransform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Does the game's part on the stand-ins and runs each job of the library once.
 */
public final class Example {

    public static void main(String[] args) {
        // Translucency sorting.
        RenderType glass = new RenderType("glass", VertexFormat.Mode.QUADS, true);
        // The third argument marks glass and water as translucent and solid as not, which is what
        // decides whether the sorter captures a quad.
        RenderType water = new RenderType("water", VertexFormat.Mode.QUADS, true);
        RenderType solid = new RenderType("solid", VertexFormat.Mode.QUADS, false);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        AzTranslucencySorter sorter = new AzTranslucencySorter();
        // The sorter's tests expect quads that are not translucent to pass straight through,
        // captured ones to replay farthest first at end, and quads drawn between pushUnsorted and
        // popUnsorted to follow last; traced here that gives solid@5, water@3, glass@2, glass@1,
        // then glass@9.
        sorter.begin(buffers, AzTranslucencySorter.DEFAULT_FILTER);
        quad(sorter.m_6299_(glass), 1);
        quad(sorter.m_6299_(water), 3);
        quad(sorter.m_6299_(solid), 5);
        sorter.pushUnsorted();
        quad(sorter.m_6299_(glass), 9);
        sorter.popUnsorted();
        quad(sorter.m_6299_(glass), 2);
        sorter.end();
        System.out.print("sorter replay order:");
        // Each quad is four vertices, so stepping by 4 reads one vertex per quad and prints its
        // render type and depth.
        for (int i = 0; i < buffers.vertices.size(); i += 4) {
            System.out.print(" " + buffers.vertices.get(i).renderType() + "@z=" + buffers.vertices.get(i).z());
        }
        System.out.println();

        // An entity with an animated model, a hitbox, and attachments on a bone and a locator.
        LivingEntity entity = new LivingEntity(new Level(true));
        // Each coordinate and its previous value are given the same number, so the entity has not
        // moved since the last tick.
        entity.x = entity.xo = 10;
        entity.y = entity.yo = 64;
        entity.z = entity.zo = -5;
        // The hand box is centred at (0.3, 1.2, 0.2) in the entity's frame; at yaw 0 both axes
        // line up with the world, so from (10, 64, -5) the box centre would be (10.3, 65.2, -4.8).
        AzHitboxes.declare(LivingEntity.class, "hand", 0.3, 1.2, 0.2);
        AzBakedModel model = new AzBakedModel(new AzBone("body", 0, 12, 0),
                new AzBone("arm", 5, 22, 0, new AzBoneLocator("hand", 0, -10, 1, 0, 0, 90)));
        AzAnimator<LivingEntity, LivingEntity> animator = new AzAnimator<>();
        animator.setActiveModel(model);
        // AzAnimatorAccessor keeps this link in a weak map, so later socket resolves can reach the
        // model from the entity alone.
        AzAnimatorAccessor.attach(entity, animator);

        // The socket has no offset or rotation of its own, finds its point through the arm's hand
        // locator, and names the hand hitbox to fall back on.
        AzBoneSocket handSocket = new AzBoneSocket("arm", "hand", 0, 0, 0, 0, 0, 0, "hand");
        AzSocketTransform transform = new AzSocketTransform();
        // No render has recorded a matrix for the arm yet, which is why this first result is
        // labelled as coming from the hitbox; the transform object is overwritten by each resolve.
        AzBoneSockets.resolve(entity, handSocket, 1f, transform);
        System.out.println("socket before render (hitbox): " + transform.position());

        // The body attachment sits 4 voxels along -z from the body's pivot and draws an item with
        // the GROUND transform; the block goes on the same hand socket resolved above.
        AzAttachmentLayer<LivingEntity, LivingEntity> layer = new AzAttachmentLayer<LivingEntity, LivingEntity>()
                .attach(new AzBoneSocket("body", null, 0, 0, -4, 0, 0, 0, null),
                        AzAttachment.item(e -> new ItemStack(new Item(), 1), ItemTransforms.TransformType.GROUND))
                .attach(handSocket, AzAttachment.block(e -> new BlockState()));
        // The pipeline takes its vertex consumer from buffers for the solid type, calls the
        // layer's preRender, then renderForBone once per bone in declaration order, then render.
        new AzRendererPipeline<LivingEntity, LivingEntity>().addRenderLayer(layer).render(
                new AzRendererPipelineContext<>(entity, new PoseStack(), buffers, solid, 0xF000F0,
                        OverlayTexture.f_118083_), model);
        // Column 3 of each pose holds its translation; only the first draw recorded by each
        // renderer is read.
        Matrix4f item = Minecraft.m_91087_().m_91291_().draws.get(0).pose();
        Matrix4f block = Minecraft.m_91087_().m_91289_().draws.get(0).pose();
        System.out.printf("item drawn at (%.3f, %.3f, %.3f); block corner at (%.3f, %.3f, %.3f), scale %.2f%n",
                item.get(0, 3), item.get(1, 3), item.get(2, 3), block.get(0, 3), block.get(1, 3), block.get(2, 3),
                Math.hypot(block.get(0, 0), block.get(1, 0)));

        // This resolve comes after a render, so the label marks it as taken from the bone; the
        // basis rows printed are the x and y axes.
        AzBoneSockets.resolve(entity, handSocket, 1f, transform);
        float[] b = transform.basis();
        System.out.printf("socket after render (bone): %s, x axis (%.1f, %.1f, %.1f), y axis (%.1f, %.1f, %.1f)%n",
                transform.position(), b[0], b[1], b[2], b[3], b[4], b[5]);

        // Armor through Forge, with GeckoLib loaded: a plain stack, and one whose item gives its own texture and
        // GeckoLib's renderer as its model.
        ModList.get().setLoaded(GeckoLibArmorCompat.MOD_ID, true);
        // orElseThrow fails at once when no implementation is registered, rather than leaving a
        // null helper.
        IClientPlatformHelper helper = ServiceLoader.load(IClientPlatformHelper.class).findFirst().orElseThrow();
        HumanoidModel<LivingEntity> vanilla = new HumanoidModel<>();
        GeoArmorRenderer geoRenderer = new GeoArmorRenderer();
        ItemStack geo = new ItemStack(new Item() {
            @Override
            public String getArmorTexture(ItemStack stack, Entity e, EquipmentSlot slot, String type) {
                // The returned path is built from the type argument, so the overlay request below
                // yields a path ending in geo_overlay.png.
                return "example:textures/armor/geo_" + type + ".png";
            }

            @Override
            public Model getGenericArmorModel(LivingEntity e, ItemStack stack, EquipmentSlot slot,
                                              HumanoidModel<?> original) {
                // Handing back GeckoLib's renderer is what makes this stack count as GeckoLib
                // armor, giving it a base model where the plain stack gets none.
                return geoRenderer;
            }
        }, 1);
        for (ItemStack stack : List.of(new ItemStack(new Item(), 1), geo)) {
            HumanoidModel<?> base = helper.getGeckoLibArmorBaseModel(entity, stack, EquipmentSlot.HEAD, vanilla);
            System.out.println((stack == geo ? "geckolib" : "plain") + " armor: texture "
                    + helper.getArmorTexture(entity, stack, EquipmentSlot.HEAD, "minecraft:textures/iron.png", "overlay")
                    + ", model " + (helper.getArmorModel(entity, stack, EquipmentSlot.HEAD, vanilla) == vanilla
                            ? "vanilla" : "own") + ", geckolib base model "
                    + (base == null ? "none" : base.getClass().getSimpleName()));
            if (base != null) {
                // Only the head part is asked for, so the first recorded render names that part.
                helper.renderGeckoLibArmorPiece(entity, stack, EquipmentSlot.HEAD, base, base.head,
                        new PoseStack(), buffers, 0xF000F0, OverlayTexture.f_118083_);
                System.out.println("geckolib armor rendered: " + geoRenderer.renders.get(0).part());
            }
        }
    }

    /** One unit quad facing the camera, at depth z. */
    private static void quad(VertexConsumer consumer, float z) {
        // corner / 2 and (corner + 1) / 2 % 2 trace the corners (0,0), (0,1), (1,1), (1,0) in
        // turn, each white at alpha 128.
        for (int corner = 0; corner < 4; corner++) {
            consumer.m_5483_(corner / 2, (corner + 1) / 2 % 2, z).m_6122_(255, 255, 255, 128).m_5752_();
        }
    }
}
