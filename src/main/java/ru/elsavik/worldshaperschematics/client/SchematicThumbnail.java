/*
 * Builds and draws a small rotatable 3D picture of a schematic inside a GUI area. load reads the
 * schematic, gives each non-air block its map color, keeps exposed faces shaded by direction and
 * thins them to about MAX_FACES. Any failure returns the shared empty FAILED instance. render fits
 * the schematic's bounding box to the area, projects and depth-sorts every face, and emits the
 * faces as GUI quads under a scissor, then writes the dimensions below the model. rotate changes
 * the yaw that the next render uses.
 */
package ru.elsavik.worldshaperschematics.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;

import ru.elsavik.worldshaperschematics.WorldshaperSchematics;
import ru.elsavik.worldshaperschematics.schematic.ParsedSchematic;
import ru.elsavik.worldshaperschematics.schematic.SchematicReader;

/**
 * Builds a tiny projected mesh for a schematic thumbnail.
 *
 * It shows only faces adjacent to air cells, so large schematics do
 * not spend time drawing hidden interior blocks. The mesh is rendered with Minecraft's
 * vanilla GUI quad pipeline; no custom shaders are used.
 */
final class SchematicThumbnail {
    private static final int MAX_FACES = 5_000;

    /**
     * Four corners in schematic block coordinates and an opaque ARGB color that already includes
     * the direction shading.
     */
    private record Face(float[][] vertices, int color) {
    }

    /**
     * Screen-space corners plus the mean depth of the four corners, used only for sorting.
     */
    private record ProjectedFace(float[][] vertices, float depth, int color) {
    }

    /**
     * Shared result for any failure: it has no faces, so render draws only the background and
     * "1×1×1".
     */
    private static final SchematicThumbnail FAILED = new SchematicThumbnail(List.of(), 1, 1, 1);

    private final List<Face> faces;
    private final int width;
    private final int height;
    private final int length;
    private float yaw = 35.0F;

    private SchematicThumbnail(List<Face> faces, int width, int height, int length) {
        this.faces = faces;
        // Dimensions are at least 1, so the text and the fitted box never show a zero size.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.length = Math.max(1, length);
    }

    static SchematicThumbnail load(Path path) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return FAILED;
        }
        try {
            ParsedSchematic schematic = SchematicReader.read(path, minecraft.level);
            Map<BlockPos, Integer> colors = new HashMap<>();
            for (ParsedSchematic.BlockEntry entry : schematic.blocks()) {
                if (entry.state().isAir()) {
                    continue;
                }
                int color = entry.state().getMapColor(minecraft.level, entry.position()).col;
                // A map color of 0 is replaced by a fixed fallback color so the block still shows.
                if (color == 0) {
                    color = 0x8A9BA8;
                }
                colors.put(entry.position(), color);
            }

            List<Face> allFaces = new ArrayList<>();
            for (Map.Entry<BlockPos, Integer> entry : colors.entrySet()) {
                BlockPos pos = entry.getKey();
                for (Direction direction : Direction.values()) {
                    // Neighbours are checked only against the non-air map, so faces facing air or
                    // lying outside the schematic are kept.
                    if (!colors.containsKey(pos.relative(direction))) {
                        allFaces.add(face(pos, direction, shade(entry.getValue(), direction)));
                    }
                }
            }
            if (allFaces.size() > MAX_FACES) {
                // Keeps every step-th face. For example, 12,000 faces give step ceil(2.4) = 3,
                // leaving indices 0, 3, …, 11,997, which is 4,000 faces. The map's iteration order
                // decides which faces survive.
                int step = (int) Math.ceil(allFaces.size() / (double) MAX_FACES);
                List<Face> reduced = new ArrayList<>(MAX_FACES);
                for (int i = 0; i < allFaces.size(); i += step) {
                    reduced.add(allFaces.get(i));
                }
                allFaces = reduced;
            }
            return new SchematicThumbnail(List.copyOf(allFaces), schematic.width(), schematic.height(), schematic.length());
        } catch (Exception exception) {
            WorldshaperSchematics.LOGGER.debug("Could not build 3D thumbnail for {}", path, exception);
            return FAILED;
        }
    }

    void rotate(float degrees) {
        // The Java % keeps the sign, so negative yaw stays negative; the trigonometry handles it
        // either way.
        yaw = (yaw + degrees) % 360.0F;
    }

    void render(GuiGraphics graphics, int x, int y, int areaWidth, int areaHeight) {
        // The bottom 9 pixels are kept for the dimension text.
        int modelHeight = areaHeight - 9;
        graphics.fill(x, y, x + areaWidth, y + modelHeight, 0x44202020);
        if (!faces.isEmpty()) {
            double radians = Math.toRadians(yaw);
            double cosYaw = Math.cos(radians);
            double sinYaw = Math.sin(radians);
            double pitch = Math.toRadians(25.0D);
            double cosPitch = Math.cos(pitch);
            double sinPitch = Math.sin(pitch);

            // The box's eight corners set the scale, so the fit depends only on size and yaw, not
            // on which faces survived.
            float[][] bounds = {
                    {0, 0, 0}, {width, 0, 0}, {0, height, 0}, {0, 0, length},
                    {width, height, 0}, {width, 0, length}, {0, height, length}, {width, height, length}
            };
            float minX = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            for (float[] corner : bounds) {
                float[] projected = project(corner, cosYaw, sinYaw, cosPitch, sinPitch);
                minX = Math.min(minX, projected[0]);
                maxX = Math.max(maxX, projected[0]);
                minY = Math.min(minY, projected[1]);
                maxY = Math.max(maxY, projected[1]);
            }
            // Leaves a 4-pixel horizontal and 3-pixel vertical margin. max(1, …) avoids dividing
            // by zero. A projected span 20 units wide in an 84-pixel area gives a scale of 4.
            float scale = Math.min((areaWidth - 4.0F) / Math.max(1.0F, maxX - minX),
                    (modelHeight - 3.0F) / Math.max(1.0F, maxY - minY));
            // Centers the projected box in the model area.
            float offsetX = x + areaWidth / 2.0F - (minX + maxX) * scale / 2.0F;
            float offsetY = y + modelHeight / 2.0F - (minY + maxY) * scale / 2.0F;

            List<ProjectedFace> projectedFaces = new ArrayList<>(faces.size());
            for (Face face : faces) {
                float[][] projectedVertices = new float[4][2];
                float depth = 0.0F;
                for (int i = 0; i < 4; i++) {
                    float[] point = project(face.vertices[i], cosYaw, sinYaw, cosPitch, sinPitch);
                    projectedVertices[i][0] = offsetX + point[0] * scale;
                    projectedVertices[i][1] = offsetY + point[1] * scale;
                    depth += point[2];
                }
                projectedFaces.add(new ProjectedFace(projectedVertices, depth / 4.0F, face.color));
            }
            // Faces are drawn in ascending depth, so faces with larger depth are drawn later and
            // cover those with smaller depth.
            projectedFaces.sort(Comparator.comparingDouble(ProjectedFace::depth));

            graphics.enableScissor(x, y, x + areaWidth, y + modelHeight);
            Matrix4f matrix = graphics.pose().last().pose();
            VertexConsumer consumer = graphics.bufferSource().getBuffer(RenderType.gui());
            for (ProjectedFace face : projectedFaces) {
                for (float[] vertex : face.vertices) {
                    // Each face adds four vertices at a fixed z of 80 to the GUI quad buffer.
                    consumer.addVertex(matrix, vertex[0], vertex[1], 80.0F).setColor(face.color);
                }
            }
            // Flushes before the scissor is disabled so the clip still applies to these quads.
            graphics.flush();
            graphics.disableScissor();
        }

        String dimensions = width + "×" + height + "×" + length;
        graphics.drawCenteredString(Minecraft.getInstance().font, dimensions, x + areaWidth / 2, y + areaHeight - 8, 0xFFB8C6D1);
    }

    private static float[] project(float[] point, double cosYaw, double sinYaw, double cosPitch, double sinPitch) {
        // Rotate around the vertical axis by yaw, then tilt by pitch; returns screen x, screen y and depth.
        float rx = (float) (point[0] * cosYaw - point[2] * sinYaw);
        float rz = (float) (point[0] * sinYaw + point[2] * cosYaw);
        float py = (float) (point[1] * cosPitch - rz * sinPitch);
        float depth = (float) (point[1] * sinPitch + rz * cosPitch);
        // The y value is negated because GUI y grows downward.
        return new float[]{rx, -py, depth};
    }

    private static Face face(BlockPos pos, Direction direction, int color) {
        float x = pos.getX();
        float y = pos.getY();
        float z = pos.getZ();
        // Each case gives the unit square on that side of the block's cell.
        float[][] vertices = switch (direction) {
            case UP -> new float[][]{{x, y + 1, z}, {x, y + 1, z + 1}, {x + 1, y + 1, z + 1}, {x + 1, y + 1, z}};
            case DOWN -> new float[][]{{x, y, z}, {x + 1, y, z}, {x + 1, y, z + 1}, {x, y, z + 1}};
            case NORTH -> new float[][]{{x, y, z}, {x, y + 1, z}, {x + 1, y + 1, z}, {x + 1, y, z}};
            case SOUTH -> new float[][]{{x, y, z + 1}, {x + 1, y, z + 1}, {x + 1, y + 1, z + 1}, {x, y + 1, z + 1}};
            case WEST -> new float[][]{{x, y, z}, {x, y, z + 1}, {x, y + 1, z + 1}, {x, y + 1, z}};
            case EAST -> new float[][]{{x + 1, y, z}, {x + 1, y + 1, z}, {x + 1, y + 1, z + 1}, {x + 1, y, z + 1}};
        };
        return new Face(vertices, color);
    }

    private static int shade(int rgb, Direction direction) {
        float factor = switch (direction) {
            case UP -> 1.0F;
            case DOWN -> 0.48F;
            case NORTH, SOUTH -> 0.72F;
            case WEST, EAST -> 0.84F;
        };
        // Each channel is scaled by the factor and capped at 255, and alpha is forced opaque. For
        // example, a red of 138 on a DOWN face becomes round(66.24) = 66.
        int red = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * factor));
        int green = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * factor));
        int blue = Math.min(255, Math.round((rgb & 0xFF) * factor));
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
}
