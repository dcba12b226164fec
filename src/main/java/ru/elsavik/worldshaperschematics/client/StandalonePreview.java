package ru.elsavik.worldshaperschematics.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;

import ru.elsavik.worldshaperschematics.schematic.ParsedSchematic;

/**
 * The ghost preview of a placement: the schematic's non-air blocks, turned by the rotation, drawn
 * translucent relative to the placement origin, which the caller's pose is already moved to.
 */
final class StandalonePreview {
    /** Blocks past this many are left out of the preview, and limited() reports it. */
    private static final int MAX_BLOCKS = 50_000;
    /** The packed light of full brightness, and the packed overlay of none. */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 10 << 16;

    private final List<ParsedSchematic.BlockEntry> blocks = new ArrayList<>();
    private final boolean limited;

    StandalonePreview(ParsedSchematic schematic, Rotation rotation) {
        int skipped = 0;
        for (ParsedSchematic.BlockEntry entry : schematic.blocks()) {
            if (entry.state().isAir()) {
                continue;
            }
            if (blocks.size() >= MAX_BLOCKS) {
                skipped++;
                continue;
            }
            blocks.add(new ParsedSchematic.BlockEntry(
                    schematic.previewPosition(entry.position(), rotation), entry.state().rotate(rotation), null));
        }
        limited = skipped > 0;
    }

    boolean limited() {
        return limited;
    }

    void render(PoseStack poseStack, MultiBufferSource buffer) {
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
        for (ParsedSchematic.BlockEntry entry : blocks) {
            BlockPos pos = entry.position();
            poseStack.pushPose();
            poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
            dispatcher.getModelRenderer().renderModel(poseStack.last(), consumer, entry.state(),
                    dispatcher.getBlockModel(entry.state()), 1.0F, 1.0F, 1.0F, FULL_BRIGHT, NO_OVERLAY);
            poseStack.popPose();
        }
    }
}
