/*
 * Draws a Create-style button with an icon near its left edge and a text label to its right. The
 * background texture follows the same state checks as the icon-only button, with the green flag as
 * the lowest-priority choice. The label is drawn in grey when f_93623_ is false.
 */
package ru.elsavik.worldshaperschematics.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.simibubi.create.AllKeys;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import net.createmod.catnip.gui.UIRenderHelper;
import net.createmod.catnip.gui.element.ScreenElement;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class CreateTextButton extends AbstractSimiWidget {

	/**
	 * Final, so unlike the icon-only button this icon cannot be replaced after construction.
	 */
	private final ScreenElement icon;
	public boolean green;

	public CreateTextButton(int x, int y, int w, int h, Component text, ScreenElement icon) {
		// The text becomes the widget message and is read back through m_6035_ when drawing.
		super(x, y, w, h, text);
		this.icon = icon;
	}

	@Override
	protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		// Nothing is drawn while f_93624_ is false.
		if (!this.f_93624_) {
			return;
		}
		// Recomputed every frame, with the right and bottom edges exclusive.
		this.f_93622_ = mouseX >= this.m_252754_() && mouseY >= this.m_252907_() && mouseX < this.m_252754_() + this.f_93618_ && mouseY < this.m_252907_() + this.f_93619_;

		// Priority runs disabled, pressed, hovered, green, plain.
		AllGuiTextures background = !this.f_93623_ ? AllGuiTextures.BUTTON_DISABLED :
				this.f_93622_ && AllKeys.isMouseButtonDown(0) ? AllGuiTextures.BUTTON_DOWN :
				this.f_93622_ ? AllGuiTextures.BUTTON_HOVER :
				green ? AllGuiTextures.BUTTON_GREEN : AllGuiTextures.BUTTON;

		RenderSystem.setShaderColor(1, 1, 1, 1);
		// The background goes first so the icon and label draw over it.
		UIRenderHelper.drawStretched(graphics, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 0, background);
		
		// Render Icon
		icon.render(graphics, this.m_252754_() + 4, this.m_252907_() + (this.f_93619_ - 16) / 2);
		
		// Render Text
		int textX = this.m_252754_() + 24;
		// The icon sits 4 pixels in and the text starts at 24, so 28 pixels are reserved; a width
		// of 100 leaves 72 pixels of text, ending 4 pixels before the right edge.
		int textWidth = this.f_93618_ - 28;
		// m_92834_ is given the label string and textWidth, and its result is what gets drawn.
		String clippedText = Minecraft.m_91087_().f_91062_.m_92834_(this.m_6035_().getString(), textWidth);
		// (f_93619_ - 8) / 2 centres an 8-pixel line, so a height of 20 gives a top offset of 6.
		graphics.m_280056_(Minecraft.m_91087_().f_91062_, clippedText, textX, this.m_252907_() + (this.f_93619_ - 8) / 2, this.f_93623_ ? 0xEEEEEE : 0x888888, false);
	}
}
