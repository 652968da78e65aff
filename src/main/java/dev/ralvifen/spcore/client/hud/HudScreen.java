/*
 * An in-game layout editor for HUD elements, showing an element list, a scaled preview canvas and
 * an inspector of sliders side by side, or as three tabs when the window is small (compact). Every
 * edit goes into the draft held by a HudSession: Cancel simply closes and drops it, while Save
 * commits it through session.save. After most changes the screen calls rebuildWidgets, which in
 * Minecraft's Screen clears the widgets and runs init again. That rebuild recreates the sliders
 * from the current draft and refreshes the geometry that rendering and mouse handling reuse. In
 * the preview, a click picks the topmost element under the cursor, a drag maps the cursor to
 * percent positions, and arrow keys nudge the selection.
 */
package dev.ralvifen.spcore.client.hud;

import dev.ralvifen.spcore.client.compat.Screens;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.slf4j.LoggerFactory;

/** Owns only built-in editor widgets; elements draw their own previews. */
public final class HudScreen extends Screen {
    /**
     * Packed ARGB colours for the buttons (normal and hovered or focused) and for the side panels.
     */
    private static final int GOLD = 0xFF7E704C, GOLD_FOCUS = 0xFFD8B766, PANEL = 0xED101F18, PANEL_BORDER = 0xFF817249;
    /**
     * Created once per screen instance, so draft edits survive every rebuildWidgets call.
     */
    private final HudSession session = new HudSession(HudRegistry.elements());
    /**
     * Null only when no element could be read; later assignments are never null, so a null
     * selection means an empty list.
     */
    private HudElement selected = session.elements().isEmpty() ? null : session.elements().getFirst();
    private boolean compact, snap, dragging;
    private int tab, listPage, leftW, rightX, rightW, bodyY, bodyBottom;
    /**
     * previewX, previewY and previewScale map full-screen coordinates onto the canvas; dragOffset
     * is the grab point inside the element's bounds, in unscaled screen units.
     */
    private int canvasX, canvasY, canvasW, canvasH; private float previewX, previewY, previewScale; private double dragOffsetX, dragOffsetY; private String message = "";
    public HudScreen() { super(Component.literal("SP HUD")); }
    /**
     * In compact mode, picking an element jumps to the Layout tab (1) so the choice is visible on
     * the canvas.
     */
    private void choose(HudElement e) { selected = e; message = ""; if (compact) tab = 1; rebuildWidgets(); }
    /**
     * session.set throws IllegalArgumentException for a scale outside the element's range.
     */
    private void set(HudState state) { if (selected != null) session.set(selected, state); }
    private HudState state() { return session.state(selected); }
    /**
     * The selected element is moved to the end so it is drawn on top and hit-tested first by
     * mouseClicked.
     */
    private List<HudElement> drawOrder() { var result = new ArrayList<>(session.elements()); if (selected != null) { result.remove(selected); result.add(selected); } return result; }
    /**
     * 34 px go to the panel header and each row takes 43 px, e.g. bodyY 38 and bodyBottom 355 give
     * (355 - 38 - 34) / 43 = 6 rows; the minimum of 1 keeps the page division safe.
     */
    private int listRows() { return Math.max(1, (bodyBottom - bodyY - 34) / 43); }
    @Override protected void init() {
        // The compact body starts lower (56) to leave room for the tab bar at y 30.
        compact = width < 620 || height < 330; bodyY = compact ? 56 : 38; bodyBottom = height - 45;
        leftW = compact ? width - 12 : 152; rightW = compact ? width - 12 : 172; rightX = compact ? 6 : width - rightW - 6;
        canvasX = compact ? 6 : leftW + 12; canvasY = bodyY; canvasW = compact ? width - 12 : rightX - canvasX - 6; canvasH = Math.max(1, bodyBottom - bodyY);
        // Fits the whole screen into the canvas, minus 12 px horizontally and 26 px vertically for
        // the hint text; e.g. 800x450 gives canvasX 164, canvasW 452, canvasH 367, scale
        // min(440/800, 341/450) = 0.55.
        previewScale = Math.max(.01f, Math.min((float)(canvasW - 12) / width, (float)(canvasH - 26) / height));
        // Centres the scaled screen; with those numbers previewX = 164 + (452 - 440) / 2 = 170 and
        // previewY = 56 + (347 - 247.5) / 2 = 105.75.
        previewX = canvasX + (canvasW - width * previewScale) / 2; previewY = canvasY + 18 + (canvasH - 20 - height * previewScale) / 2;
        // n copies the loop index so each lambda captures its own tab number.
        if (compact) { int w = (width - 16) / 3; String[] names = {"Elements", "Layout", "Settings"}; for (int i = 0; i < 3; i++) { int n = i; button(names[i], 6 + i * (w + 2), 30, w, 20, () -> { tab = n; rebuildWidgets(); }); } }
        if (!compact || tab == 0) buildList();
        if (selected != null && (!compact || tab == 2)) buildInspector();
        // The three footer buttons are right-aligned: widths are capped at 110, with 4 px gaps and
        // an 8 px right margin.
        int bw = Math.min(110, (width - 24) / 3); int x = width - 3 * bw - 16;
        // Resets only the draft; nothing is written until Save. Both this and Save are disabled
        // exactly when no element was loaded.
        button("Reset all", x, height - 27, bw, 21, () -> { for (var element : session.elements()) session.reset(element); rebuildWidgets(); }).active = selected != null;
        button("Cancel", x + bw + 4, height - 27, bw, 21, this::onClose);
        button("Save layout", x + 2 * bw + 8, height - 27, bw, 21, this::save).active = selected != null;
    }
    private void buildList() {
        // The page is re-clamped because a resize can change the row count; e.g. 13 elements at 6
        // rows allow pages 0 to 2.
        int rows = listRows(); listPage = Math.clamp(listPage, 0, Math.max(0, (session.elements().size() - 1) / rows));
        // Buttons sit 10 px below the row's module label, which extractRenderState draws at the
        // same 43 px pitch.
        for (int i = 0; i < rows && listPage * rows + i < session.elements().size(); i++) { var element = session.elements().get(listPage * rows + i); button(element.name(), 12, bodyY + 30 + i * 43, leftW - 12, 24, () -> choose(element)); }
        if (session.elements().size() > rows) { button("<", 12, bodyBottom - 21, 26, 19, () -> { listPage--; rebuildWidgets(); }).active = listPage > 0; button(">", leftW - 26, bodyBottom - 21, 26, 19, () -> { listPage++; rebuildWidgets(); }).active = (listPage + 1) * rows < session.elements().size(); }
    }
    /**
     * Every slider callback reads state() afresh instead of using a captured state, so changes
     * made after the build to the other fields are kept.
     */
    private void buildInspector() { int x = rightX + 6, w = rightW - 12, y = bodyY + 35;
        button(state().visible() ? "Visible: On" : "Visible: Off", x, y, w, 20, () -> { var s = state(); set(new HudState(!s.visible(), s.x(), s.y(), s.scale(), s.opacity())); rebuildWidgets(); });
        // Compact mode puts the inspector in a two-column grid and returns before the tall
        // single-column layout.
        if (compact) { int half = (w - 4) / 2; slider("X (%)", x, y + 24, half, state().x(), 0, 100, v -> { var s = state(); set(s.position(v, s.y())); }); slider("Y (%)", x + half + 4, y + 24, half, state().y(), 0, 100, v -> { var s = state(); set(s.position(s.x(), v)); }); slider("Scale (%)", x, y + 48, half, state().scale(), selected.minScale(), selected.maxScale(), v -> { var s = state(); set(new HudState(s.visible(), s.x(), s.y(), v, s.opacity())); }); slider("Opacity (%)", x + half + 4, y + 48, half, state().opacity(), 0, 100, v -> { var s = state(); set(new HudState(s.visible(), s.x(), s.y(), s.scale(), v)); }); button(snap ? "Snap: 5%" : "Snap: Off", x, y + 72, half, 20, () -> { snap = !snap; rebuildWidgets(); }); button("Reset", x + half + 4, y + 72, half, 20, () -> { session.reset(selected); rebuildWidgets(); }); return; }
        // Spreads four sliders and the button row over the panel height, using 22 to 34 px per
        // step.
        int gap = Math.max(22, Math.min(34, (bodyBottom - y - 46) / 5));
        slider("X (%)", x, y + gap, w, state().x(), 0, 100, v -> { var s = state(); set(s.position(v, s.y())); });
        slider("Y (%)", x, y + gap * 2, w, state().y(), 0, 100, v -> { var s = state(); set(s.position(s.x(), v)); });
        // Uses the element's own scale range, the same range session.set enforces, so slider
        // values never trip its check.
        slider("Scale (%)", x, y + gap * 3, w, state().scale(), selected.minScale(), selected.maxScale(), v -> { var s = state(); set(new HudState(s.visible(), s.x(), s.y(), v, s.opacity())); });
        slider("Opacity (%)", x, y + gap * 4, w, state().opacity(), 0, 100, v -> { var s = state(); set(new HudState(s.visible(), s.x(), s.y(), s.scale(), v)); });
        int bottom = y + gap * 5; button(snap ? "Snap: 5%" : "Snap: Off", x, bottom, w / 2 - 2, 20, () -> { snap = !snap; rebuildWidgets(); }); button("Reset", x + w / 2 + 2, bottom, w / 2 - 2, 20, () -> { session.reset(selected); rebuildWidgets(); });
    }
    /**
     * Maps the int range onto the slider's 0–1 position, e.g. min 50, max 200, value 100 gives 50
     * / 150 = 0.333; Math.max(1, …) avoids dividing by zero when min equals max.
     */
    private void slider(String label, int x, int y, int w, int value, int min, int max, IntConsumer change) {
        var widget = addRenderableWidget(new AbstractSliderButton(x, y, w, 20, Component.literal(label + ": " + value), (double)(value - min) / Math.max(1, max - min)) {
            // Inside this class, value is the slider's inherited 0–1 field, not the int parameter.
            // The label rounds the same way as applyValue, so it shows the stored number.
            @Override protected void updateMessage() { setMessage(Component.literal(label + ": " + Math.round(min + value * (max - min)))); }
            // Runs on every slider move, so the draft and the preview update live.
            @Override protected void applyValue() { change.accept((int)Math.round(min + value * (max - min))); }
            // The handle travels along a track inset 5 px on each side, and the filled part runs
            // from the left end of the track to the handle.
            @Override public void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float d) { int px=getX(), py=getY(), pw=getWidth(); g.fill(px,py,px+pw,py+20,0xFF796B48); g.fill(px+1,py+1,px+pw-1,py+19,0xFF1E2B23); g.centeredText(font, font.plainSubstrByWidth(getMessage().getString(),pw-8), px+pw/2, py+3, 0xFFE9D8B6); int handle = px + 5 + (int)Math.round(value * (pw - 10)); g.fill(px+5,py+15,px+pw-5,py+17,0xFF4A5140); g.fill(px+5,py+15,handle,py+17,0xFFCEAB58); g.fill(handle-2,py+13,handle+2,py+19,0xFFE2BE63); }
        });
        // Elements without scale support get the scale slider greyed out; it is found by its label
        // prefix.
        if (label.startsWith("Scale") && !selected.supportsScale()) widget.active = false;
    }
    private Button button(String label, int x, int y, int w, int h, Runnable run) { return addRenderableWidget(new Gold(label, x, y, w, h, run)); }
    /**
     * The darker inner fill marks Save layout, any button whose label equals the selected
     * element's name, and the current compact tab.
     */
    private final class Gold extends Button { Gold(String label,int x,int y,int w,int h,Runnable run){ super(x,y,w,h,Component.literal(label),b -> run.run(),DEFAULT_NARRATION);} @Override protected void extractContents(GuiGraphicsExtractor g,int mx,int my,float d){int c=!active?0xFF41463B:isHoveredOrFocused()?GOLD_FOCUS:GOLD;g.fill(getX(),getY(),getX()+getWidth(),getY()+getHeight(),c);boolean chosen=selected!=null&&getMessage().getString().equals(selected.name())||compact&&getMessage().getString().equals(tab==0?"Elements":tab==1?"Layout":"Settings");g.fill(getX()+1,getY()+1,getX()+getWidth()-1,getY()+getHeight()-1,getMessage().getString().equals("Save layout")||chosen?0xFF665027:0xFF222E26);g.centeredText(font,font.plainSubstrByWidth(getMessage().getString(),getWidth()-6),getX()+getWidth()/2,getY()+(getHeight()-8)/2,active?0xFFF0DEC0:0xFF888D81);}}
    /**
     * On success the screen closes. On failure it stays open with the error shown; any elements
     * already written stay committed in the session.
     */
    private void save(){try{session.save(); Screens.open(minecraft, null);}catch(Exception error){LoggerFactory.getLogger("sp-core").warn("Cannot save HUD layout",error);message="Save failed: "+(error.getMessage()==null?"check the client log":error.getMessage());rebuildWidgets();}}
    /**
     * Closing never saves, so Cancel and Escape both discard the draft. The empty background
     * leaves the game visible behind the editor.
     */
    @Override public void onClose(){Screens.open(minecraft,null);} @Override public boolean isPauseScreen(){return false;} @Override public void extractBackground(GuiGraphicsExtractor g,int x,int y,float d){}
    /**
     * panel draws a 1 px border under a filled inner rectangle; outline draws only four 1 px
     * strips.
     */
    private void panel(GuiGraphicsExtractor g,int x,int y,int w,int h){g.fill(x,y,x+w,y+h,PANEL_BORDER);g.fill(x+1,y+1,x+w-1,y+h-1,PANEL);} private void outline(GuiGraphicsExtractor g,int x,int y,int w,int h,int color){g.fill(x,y,x+w,y+1,color);g.fill(x,y+h-1,x+w,y+h,color);g.fill(x,y,x+1,y+h,color);g.fill(x+w-1,y,x+w,y+h,color);}
    @Override public void extractRenderState(GuiGraphicsExtractor g,int mx,int my,float delta){
        g.fill(0,0,width,height,0x38101A12); panel(g,5,4,width-10,24); g.text(font,"SP HUD  /sphud",13,12,0xFFE8CB80); if(width>500)g.text(font,"Personal layout",width-font.width("Personal layout")-14,12,0xFFBDC9B7);
        // Previews are drawn in full-screen coordinates under translate plus scale, clipped to the
        // preview rectangle. A hidden or fully transparent selected element is drawn at opacity 25
        // so it can still be placed. A failing preview only sets the message, so the others still
        // draw. The selection box is mapped back from full-screen bounds, with a 3 px minimum
        // size.
        if(!compact||tab==1){outline(g,canvasX,canvasY,canvasW,canvasH,0xFF746B4D);g.text(font,"Drag to move · Arrows: 1%",canvasX+5,canvasY+5,0xFFDBC791);int x=Math.round(previewX),y=Math.round(previewY),w=Math.round(width*previewScale),h=Math.round(height*previewScale);outline(g,x,y,w,h,0x777E916F);if(snap)for(int i=1;i<10;i++){g.fill(x+w*i/10,y,x+w*i/10+1,y+h,0x227E916F);g.fill(x,y+h*i/10,x+w,y+h*i/10+1,0x227E916F);}g.enableScissor(x,y,x+w,y+h);g.pose().pushMatrix();g.pose().translate(previewX,previewY);g.pose().scale(previewScale,previewScale);for(var element:drawOrder()){try{var s=session.state(element);if(!s.visible()&&element!=selected)continue;element.preview(g,s.visible()&&s.opacity()>0?s:new HudState(true,s.x(),s.y(),s.scale(),25));}catch(Exception error){message="Preview unavailable: "+element.name();}}g.pose().popMatrix();g.disableScissor();if(selected!=null){var b=selected.bounds(state(),width,height);int bx=Math.round(previewX+b.x()*previewScale),by=Math.round(previewY+b.y()*previewScale),bw=Math.max(3,Math.round(b.width()*previewScale)),bh=Math.max(3,Math.round(b.height()*previewScale));outline(g,bx-2,by-2,bw+4,bh+4,0xFFE5BF5E);for(int dx:new int[]{-3,bw})for(int dy:new int[]{-3,bh})g.fill(bx+dx,by+dy,bx+dx+4,by+dy+4,0xFFE5BF5E);}}
        // Each row's module label sits above its button, and the selected one is tagged.
        if(!compact||tab==0){panel(g,6,bodyY,leftW,bodyBottom-bodyY);g.text(font,"HUD ELEMENTS",12,bodyY+9,0xFFE6C879);for(int i=0;i<listRows()&&listPage*listRows()+i<session.elements().size();i++){var e=session.elements().get(listPage*listRows()+i);g.text(font,font.plainSubstrByWidth(e.module()+(e==selected?" · selected":""),leftW-12),12,bodyY+20+i*43,0xFFBBC9B4);}if(session.elements().isEmpty()){g.text(font,"No HUD elements",12,bodyY+35,0xFFDBD5BC);g.text(font,"Install a HUD module.",12,bodyY+49,0xFFBBC9B4);}}
        // The status line shows, in priority order: an error message, unavailable elements,
        // unsaved changes, then the default note. super draws the widgets last, over the panels.
        if(selected!=null&&(!compact||tab==2)){panel(g,rightX,bodyY,rightW,bodyBottom-bodyY);g.text(font,font.plainSubstrByWidth(selected.name(),rightW-12),rightX+6,bodyY+8,0xFFE6C879);g.text(font,selected.module(),rightX+6,bodyY+21,0xFFBBC9B4);}String status=message.isEmpty()?!session.unavailable().isEmpty()?"Unavailable: "+String.join(", ",session.unavailable()):session.dirty()?"Unsaved changes":"Personal settings · no admin required":message;g.fill(0,height-44,width,height,0xF0101F18);g.text(font,font.plainSubstrByWidth(status,width-12),6,height-39,0xFFE5CC93);super.extractRenderState(g,mx,my,delta);
    }
    /**
     * Widgets get the click first. The inverse preview transform turns the click into screen
     * coordinates, e.g. (390, 215) becomes ((390-170)/0.55, (215-105.75)/0.55) = (400, 198.6).
     * Focus is cleared so the arrow keys nudge afterwards.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event,boolean twice){if(super.mouseClicked(event,twice))return true;if(event.button()!=Screens.LEFT_MOUSE||(compact&&tab!=1))return false;double x=(event.x()-previewX)/previewScale,y=(event.y()-previewY)/previewScale;if(x<0||x>width||y<0||y>height)return false;var elements=drawOrder();for(int i=elements.size()-1;i>=0;i--){var e=elements.get(i);if(!session.state(e).visible()&&e!=selected)continue;var b=e.bounds(session.state(e),width,height);if(b.contains(x,y)){selected=e;dragging=true;dragOffsetX=x-b.x();dragOffsetY=y-b.y();setFocused(null);rebuildWidgets();return true;}}return false;}
    /**
     * Assumes position moves the bounds linearly, interpolating between the bounds at 0% and at
     * 100%; e.g. min.x 0, max.x 700 and px 350 give 50. Results are clamped by position, and
     * widgets are not rebuilt mid-drag.
     */
    @Override public boolean mouseDragged(MouseButtonEvent event,double dx,double dy){if(!dragging||selected==null)return super.mouseDragged(event,dx,dy);var s=state();double px=(event.x()-previewX)/previewScale-dragOffsetX,py=(event.y()-previewY)/previewScale-dragOffsetY;var min=selected.bounds(s.position(0,0),width,height);var max=selected.bounds(s.position(100,100),width,height);int x=(int)Math.round((px-min.x())*100.0/Math.max(1f,max.x()-min.x()));int y=(int)Math.round((py-min.y())*100.0/Math.max(1f,max.y()-min.y()));if(snap){x=(int)Math.round(x/5.0)*5;y=(int)Math.round(y/5.0)*5;}set(s.position(x,y));return true;}
    /**
     * The rebuild on release refreshes the sliders, which went stale during the drag.
     */
    @Override public boolean mouseReleased(MouseButtonEvent event){if(dragging){dragging=false;rebuildWidgets();return true;}return super.mouseReleased(event);}
    /**
     * The arrow keys only nudge when no widget has focus, so focused sliders keep their keys.
     */
    @Override public boolean keyPressed(KeyEvent event){if(selected==null||(compact&&tab!=1)||getFocused()!=null||event.key()<GLFW.GLFW_KEY_RIGHT||event.key()>GLFW.GLFW_KEY_UP)return super.keyPressed(event);var s=state();int step=snap?5:1;set(s.position(s.x()+(event.key()==GLFW.GLFW_KEY_RIGHT?step:event.key()==GLFW.GLFW_KEY_LEFT?-step:0),s.y()+(event.key()==GLFW.GLFW_KEY_DOWN?step:event.key()==GLFW.GLFW_KEY_UP?-step:0)));rebuildWidgets();return true;}
    /**
     * In compact mode scrolling pages anywhere on the Elements tab; otherwise only over the left
     * panel. Upward scroll (positive) goes back a page, and the int cast ignores fractional deltas
     * below 1.
     */
    @Override public boolean mouseScrolled(double x,double y,double horizontal,double vertical){if((compact||x<leftW+6)&&(!compact||tab==0)){listPage=Math.clamp(listPage-(int)vertical,0,Math.max(0,(session.elements().size()-1)/listRows()));rebuildWidgets();return true;}return super.mouseScrolled(x,y,horizontal,vertical);}
}
