/*
 * Edits a private working copy of the client shape settings. A clickable grid of cell buttons sits
 * on the left, and a control panel on the right handles enabled, auto-collect, grid size, depth,
 * front depth and mask presets. Each handler replaces workingSettings with a new value, then
 * refreshes the button labels that depend on it. Nothing reaches ClientShapeConfig until the
 * screen closes; saveBeforeClose then stores, writes and sends the working copy once. Rendering
 * adds the title, help text and a maximum block count under the grid.
 */
package dev.syronor.client;

import dev.syronor.config.ShapeSettings;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MiningShapeScreen extends Screen {
    /**
     * Cells are placed every 18 pixels but built 16 wide, leaving a 2-pixel gap between them.
     */
    private static final int CELL_SIZE = 18;
    private static final int GRID_PIXELS = ShapeSettings.STORAGE_GRID_SIZE * CELL_SIZE;
    private static final int PANEL_WIDTH = 126;

    /**
     * Indexed [y][x] to match the loops in init and updateCellMessages.
     */
    private final Button[][] cells = new Button[ShapeSettings.STORAGE_GRID_SIZE][ShapeSettings.STORAGE_GRID_SIZE];
    /**
     * Starts as the settings passed in and is swapped for a new value on every edit.
     */
    private ShapeSettings workingSettings;
    private Button enabledButton;
    private Button autoCollectButton;
    private Button gridSizeButton;
    private Button depthButton;
    private Button frontDepthButton;
    /**
     * Set by the first saveBeforeClose so that later close callbacks skip saving.
     */
    private boolean closeSaveCompleted;

    public MiningShapeScreen(ShapeSettings settings) {
        super(Minecraft.getInstance(),
            Minecraft.getInstance().font,
            Component.translatable("screen.syronor.title"));
        this.workingSettings = settings;
    }

    @Override
    protected void init() {
        super.init();
        // The grid's left edge sits 150 pixels left of centre; extractRenderState repeats this
        // offset to centre the count under the grid.
        int gridLeft = this.width / 2 - 150;
        int gridTop = 36;
        for (int y = 0; y < ShapeSettings.STORAGE_GRID_SIZE; y++) {
            for (int x = 0; x < ShapeSettings.STORAGE_GRID_SIZE; x++) {
                // Loop variables are copied into finals so each lambda toggles its own cell.
                final int cellX = x;
                final int cellY = y;
                Button button = Button.builder(cellMessage(x, y), ignored -> toggleCell(cellX, cellY))
                        .bounds(gridLeft + x * CELL_SIZE, gridTop + y * CELL_SIZE, 16, 16)
                        .build();
                this.cells[y][x] = addRenderableWidget(button);
            }
        }

        // The panel starts 24 pixels right of centre, with rows 20 high stacked 22 pixels apart.
        int panelLeft = this.width / 2 + 24;
        int panelY = gridTop;
        enabledButton = addRenderableWidget(Button.builder(enabledMessage(), ignored -> {
                    workingSettings = workingSettings.withEnabled(!workingSettings.enabled());
                    updateControlMessages();
                })
                .bounds(panelLeft, panelY, PANEL_WIDTH, 20)
                .build());
        autoCollectButton = addRenderableWidget(Button.builder(autoCollectMessage(), ignored -> {
                    workingSettings = workingSettings.withAutoCollect(!workingSettings.autoCollect());
                    updateControlMessages();
                })
                .bounds(panelLeft, panelY + 22, PANEL_WIDTH, 20)
                .build());
        gridSizeButton = addRenderableWidget(Button.builder(gridSizeMessage(), ignored -> {
                    workingSettings = workingSettings.withGridSize(workingSettings.nextGridSize());
                    updateControlMessages();
                    // A new grid size changes which cells lie inside the active grid, so cell
                    // labels and active flags are refreshed too, not just the control texts.
                    updateCellMessages();
                })
                .bounds(panelLeft, panelY + 44, PANEL_WIDTH, 20)
                .build());

        // Depth row: a 25-pixel minus, a 72-pixel label and a 25-pixel plus with 2-pixel gaps, so
        // 25 + 2 + 72 + 2 + 25 = 126 = PANEL_WIDTH. The label shows whatever depth withDepth
        // returns.
        addRenderableWidget(Button.builder(Component.literal("−"), ignored -> {
                    workingSettings = workingSettings.withDepth(workingSettings.depth() - 1);
                    updateControlMessages();
                })
                .bounds(panelLeft, panelY + 66, 25, 20)
                .build());
        // Inactive button used only as a label for the current depth; its handler does nothing.
        depthButton = addRenderableWidget(Button.builder(depthMessage(), ignored -> {
                })
                .bounds(panelLeft + 27, panelY + 66, 72, 20)
                .build());
        depthButton.active = false;
        addRenderableWidget(Button.builder(Component.literal("+"), ignored -> {
                    workingSettings = workingSettings.withDepth(workingSettings.depth() + 1);
                    updateControlMessages();
                })
                .bounds(panelLeft + 101, panelY + 66, 25, 20)
                .build());
        // The same three-part layout for front depth, one row lower.
        addRenderableWidget(Button.builder(Component.literal("−"), ignored -> {
                    workingSettings = workingSettings.withFrontDepth(workingSettings.frontDepth() - 1);
                    updateControlMessages();
                })
                .bounds(panelLeft, panelY + 88, 25, 20)
            .build());
        frontDepthButton = addRenderableWidget(Button.builder(frontDepthMessage(), ignored -> {
                })
            .bounds(panelLeft + 27, panelY + 88, 72, 20)
                .build());
        frontDepthButton.active = false;
        addRenderableWidget(Button.builder(Component.literal("+"), ignored -> {
                    workingSettings = workingSettings.withFrontDepth(workingSettings.frontDepth() + 1);
                    updateControlMessages();
                })
            .bounds(panelLeft + 101, panelY + 88, 25, 20)
                .build());

        // Two half-width buttons and a 4-pixel gap fill the panel: (126 - 4) / 2 = 61, and 61 + 4
        // + 61 = 126.
        int halfWidth = (PANEL_WIDTH - 4) / 2;
        addPresetButton(panelLeft, panelY + 112, halfWidth, "screen.syronor.preset.single",
            ShapeSettings.singleMask());
        addPresetButton(panelLeft + halfWidth + 4, panelY + 112, halfWidth, "screen.syronor.preset.cross",
            ShapeSettings.crossMask());
        addPresetButton(panelLeft, panelY + 134, halfWidth, "screen.syronor.preset.square",
            ShapeSettings.square3Mask());
        // Unlike the fixed presets, the All mask is built at click time from the current grid
        // size, so it follows grid size changes made after init.
        addRenderableWidget(Button.builder(Component.translatable("screen.syronor.preset.all"),
                        ignored -> setMask(ShapeSettings.allMask(workingSettings.gridSize())))
                .bounds(panelLeft + halfWidth + 4, panelY + 134, halfWidth, 20)
                .build());
        // Clear applies singleMask, the same mask as the Single preset.
        addPresetButton(panelLeft, panelY + 156, PANEL_WIDTH, "screen.syronor.preset.clear",
                ShapeSettings.singleMask());

        // Save and Close both end in onClose, so either one stores the working settings.
        addRenderableWidget(Button.builder(Component.translatable("screen.syronor.save"), ignored -> saveAndClose())
            .bounds(panelLeft, panelY + 180, halfWidth, 20)
            .build());
        addRenderableWidget(Button.builder(Component.translatable("screen.syronor.close"), ignored -> onClose())
            .bounds(panelLeft + halfWidth + 4, panelY + 180, halfWidth, 20)
                .build());
        // The initial cell texts already came from workingSettings, but the cells' active flags
        // are only set by this call.
        updateCellMessages();
        updateControlMessages();
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is centred at y 14 in white with a shadow; the help text below it is centred
        // at y 29 in grey without one.
        int titleX = (this.width - this.font.width(this.title)) / 2;
        graphics.text(this.font, this.title, titleX, 14, 0xFFFFFFFF, true);

        Component help = Component.translatable("screen.syronor.help");
        int helpX = (this.width - this.font.width(help)) / 2;
        graphics.text(this.font, help, helpX, 29, 0xFFB0B0B0, false);

        // Recomputed every frame, so it tracks edits without a refresh call; for example, 9
        // selected cells and 4 layers display 36.
        int maximum = workingSettings.selectedCellCount() * workingSettings.longitudinalLayerCount();
        Component count = Component.translatable("screen.syronor.maximum", maximum);
        // Centred within the grid's width rather than the screen's: the grid's left edge plus half
        // the leftover width, 5 pixels below the grid's bottom.
        int countX = this.width / 2 - 150 + (GRID_PIXELS - this.font.width(count)) / 2;
        graphics.text(this.font, count, countX, gridTopForText() + GRID_PIXELS + 5, 0xFFB0B0B0, false);
    }

    /**
     * Must match gridTop in init, otherwise the count text drifts away from the grid.
     */
    private int gridTopForText() {
        return 36;
    }

    /**
     * Returning false means opening this screen does not pause the game.
     */
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Coordinates are storage-grid positions; only cell labels are refreshed because no control
     * text depends on the mask.
     */
    private void toggleCell(int globalX, int globalY) {
        workingSettings = workingSettings.toggleGlobalCell(globalX, globalY);
        updateCellMessages();
    }

    private void setMask(ShapeSettings.Mask mask) {
        workingSettings = workingSettings.withMask(mask);
        updateCellMessages();
    }

    private void addPresetButton(int x, int y, int width, String translationKey, ShapeSettings.Mask presetMask) {
        addRenderableWidget(Button.builder(Component.translatable(translationKey), ignored -> setMask(presetMask))
                .bounds(x, y, width, 20)
                .build());
    }

    /**
     * Four looks: a black dot outside the active grid, a gold disc on the centre cell, an aqua
     * square for a selected cell, otherwise a dark grey dot. The centre check compares the flat
     * index y * STORAGE_GRID_SIZE + x with CENTER_INDEX and runs only after the active-grid check.
     */
    private Component cellMessage(int globalX, int globalY) {
        if (!workingSettings.insideActiveGrid(globalX, globalY)) {
            return Component.literal("·").withStyle(ChatFormatting.BLACK);
        }
        int index = globalY * ShapeSettings.STORAGE_GRID_SIZE + globalX;
        if (index == ShapeSettings.CENTER_INDEX) {
            return Component.literal("●").withStyle(ChatFormatting.GOLD);
        }
        return workingSettings.selectedGlobal(globalX, globalY)
                ? Component.literal("■").withStyle(ChatFormatting.AQUA)
                : Component.literal("·").withStyle(ChatFormatting.DARK_GRAY);
    }

    private Component enabledMessage() {
        Component state = Component.translatable(workingSettings.enabled()
            ? "screen.syronor.enabled.on"
            : "screen.syronor.enabled.off");
        return Component.translatable("screen.syronor.enabled", state);
    }

    private Component autoCollectMessage() {
        Component state = Component.translatable(workingSettings.autoCollect()
            ? "screen.syronor.auto_collect.on"
            : "screen.syronor.auto_collect.off");
        return Component.translatable("screen.syronor.auto_collect", state);
    }

    private Component gridSizeMessage() {
        // The grid size fills two format arguments of the translation.
        return Component.translatable("screen.syronor.grid_size", workingSettings.gridSize(), workingSettings.gridSize());
    }

    private Component depthMessage() {
        return Component.translatable("screen.syronor.depth", workingSettings.depth());
    }

    private Component frontDepthMessage() {
        return Component.translatable("screen.syronor.front_depth", workingSettings.frontDepth());
    }

    /**
     * Disables cells outside the active grid and the centre cell, so neither can be toggled; null
     * entries are skipped.
     */
    private void updateCellMessages() {
        for (int y = 0; y < ShapeSettings.STORAGE_GRID_SIZE; y++) {
            for (int x = 0; x < ShapeSettings.STORAGE_GRID_SIZE; x++) {
                Button button = cells[y][x];
                if (button != null) {
                    button.setMessage(cellMessage(x, y));
                    int index = y * ShapeSettings.STORAGE_GRID_SIZE + x;
                    button.active = workingSettings.insideActiveGrid(x, y) && index != ShapeSettings.CENTER_INDEX;
                }
            }
        }
    }

    /**
     * Null checks skip any control that has not been built yet.
     */
    private void updateControlMessages() {
        if (enabledButton != null) {
            enabledButton.setMessage(enabledMessage());
        }
        if (autoCollectButton != null) {
            autoCollectButton.setMessage(autoCollectMessage());
        }
        if (gridSizeButton != null) {
            gridSizeButton.setMessage(gridSizeMessage());
        }
        if (depthButton != null) {
            depthButton.setMessage(depthMessage());
        }
        if (frontDepthButton != null) {
            frontDepthButton.setMessage(frontDepthMessage());
        }
    }

    @Override
    public void onClose() {
        // Closing through this path always saves first; the flag in saveBeforeClose keeps that to
        // one save.
        saveBeforeClose();
        super.onClose();
    }

    @Override
    public void removed() {
        // removed also saves, covering a screen change that does not pass through onClose; the
        // flag stops a second save when both run.
        saveBeforeClose();
        super.removed();
    }

    private void saveAndClose() {
        onClose();
    }

    private void saveBeforeClose() {
        if (closeSaveCompleted) {
            return;
        }
        closeSaveCompleted = true;
        // set must come before sendCurrentSettings, which reads ClientShapeConfig.get(), so the
        // server receives the value just saved; the chat confirmation needs a player.
        ClientShapeConfig.set(workingSettings);
        ClientShapeConfig.save();
        SyroNorClient.sendCurrentSettings();
        if (this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.translatable("message.syronor.saved"));
        }
    }
}
