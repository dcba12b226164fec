/*
 * Draws a Create-style button that shows only an icon, centred over a background texture chosen
 * from the widget's state each frame. The icon and tooltip can be replaced after construction. The
 * public green flag picks the green texture only when no other state applies.
 */
package ru.elsavik.worldshaperschematics.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.simibubi.create.AllKeys;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import net.createmod.catnip.gui.UIRenderHelper;
import net.createmod.catnip.gui.element.ScreenElement;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class CreateIconButton extends AbstractSimiWidget {

	private ScreenElement icon;

	/**
	 * Read only in doRender, and it only matters when f_93623_ is true and the mouse is outside
	 * the button.
	 */
	public boolean green;

	public CreateIconButton(int x, int y, int w, int h, ScreenElement icon) {
		super(x, y, w, h, CommonComponents.f_237098_);
		this.icon = icon;
	}

	public void setIcon(ScreenElement icon) {
		this.icon = icon;
	}

	public void setToolTip(Component toolTip) {
		// Clearing first leaves exactly one tooltip line, so lines from earlier calls don't pile
		// up.
		this.toolTip.clear();
		this.toolTip.add(toolTip);
	}

	@Override
	protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		// When f_93624_ is false nothing is drawn and f_93622_ keeps its last value.
		if (!this.f_93624_) {
			return;
		}
		// Right and bottom edges are exclusive: with origin x 10 and f_93618_ 20, mouse x 29
		// hovers and 30 does not.
		this.f_93622_ = mouseX >= this.m_252754_() && mouseY >= this.m_252907_() && mouseX < this.m_252754_() + this.f_93618_ && mouseY < this.m_252907_() + this.f_93619_;

		// The order of the checks sets priority: disabled, then pressed (hovered with the left
		// button held), then hovered, then green, then plain.
		AllGuiTextures background = !this.f_93623_ ? AllGuiTextures.BUTTON_DISABLED :
				this.f_93622_ && AllKeys.isMouseButtonDown(0) ? AllGuiTextures.BUTTON_DOWN :
				this.f_93622_ ? AllGuiTextures.BUTTON_HOVER :
				green ? AllGuiTextures.BUTTON_GREEN : AllGuiTextures.BUTTON;

		// Resets the colour to opaque white so a tint left by earlier drawing doesn't colour the
		// texture.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		// The background is stretched over the whole rectangle, and the icon is then drawn on top
		// at offset (f_93618_ - 16) / 2, so a 20-wide button puts it 2 pixels in.
		UIRenderHelper.drawStretched(graphics, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 0, background);
		
		// Render Icon
		icon.render(graphics, this.m_252754_() + (this.f_93618_ - 16) / 2, this.m_252907_() + (this.f_93619_ - 16) / 2);
	}
}
