/*
 * Form that arranges up to four side panes (left, right, top, bottom) around the base pane, tracks
 * which pane has focus and routes input there. attachPaneWithLayout creates side panes on first
 * use. layout then shrinks the base pane's rectangle by what each side pane claims and caches the
 * positions that paintContent draws from, so layout must run before painting. Key, pointer and
 * command events reach the active pane first and fall back to the Form. Arrow keys the active pane
 * ignores move focus through findPaneForKey and setActivePane unless panes are locked. clearItems
 * disposes every side pane and returns focus to the base pane.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MultiPaneScreen extends Form {

	/**
	 * Left side pane.
	 */
	protected ChildContainer leftPane;

	/**
	 * Right side pane.
	 */
	protected ChildContainer rightPane;

	/**
	 * Top pane.
	 */
	protected ChildContainer topPane;

	/**
	 * Bottom pane.
	 */
	protected ChildContainer bottomPane;

	/**
	 * Currently active pane.
	 */
	protected ChildContainer activePane;

	/**
	 * All subpanes share the height of the main pane. We may cache the
	 * main pane metrics here.
	 */
	private int paneHeight;

	/**
	 * Cached width of the whole pane area.
	 */
	private int sideSize;

	/**
	 * Left and right panes are not nesessary visible even if they have a content.
	 */
	private boolean rightVisible, leftVisible;

	/**
	 * Top-left corner of the whole area, recorded by layout before side panes shift posX and posY;
	 * top and bottom panes and the side panes' vertical placement are painted from it.
	 */
	private int contentTop, contentLeft;

	/**
	 * Set when a side pane was activated with locking; stops further pane switching.
	 */
	private boolean panesLocked;

	/**
	 * Delegates with a null style.
	 */
	public MultiPaneScreen(String title) {
		this(title, null);
	}

	/**
	 * The base pane starts as the active pane and is made non-focusable, as each side pane is when
	 * attachPaneWithLayout fills it.
	 */
	public MultiPaneScreen(String title, AttributeSet style) {
		super(title, style);
		activePane = basePane;
		basePane.focusable = false;
	}

	/**
	 * Each side pane is disposed and forgotten, so the next attachPane for that side creates a
	 * fresh container. The base pane becomes the active one again.
	 */
	public void clearItems() {
		super.clearItems();
		activePane = basePane;
		if (leftPane != null) {
			leftPane.dispose();
			leftPane = null;
		}
		if (rightPane != null) {
			rightPane.dispose();
			rightPane = null;
		}
		if (topPane != null) {
			topPane.dispose();
			topPane = null;
		}
		if (bottomPane != null) {
			bottomPane.dispose();
			bottomPane = null;
		}
		// Relayout runs whether or not the screen is shown, so the base pane reclaims the space
		// the disposed panes held.
		relayout();
	}

	public void attachPane(int flags, Component item) {
		attachPaneWithLayout(flags, item, null);
	}

	/**
	 * Packs a component into proper pane.
	 */
	public void attachPaneWithLayout(int flags, Component item, AttributeSet style) {
		// The style is applied to the item itself, not to the pane container that receives it.
		if (style != null) item.applyStyle(style);
		ChildContainer pane;
		// Flags 4, 8, 16 and 32 select the left, right, top and bottom pane, each created with the
		// default style when first needed; any other value, including a sum of these such as 12,
		// adds the item to the base pane.
		switch (flags) {
			case 4:
				if (leftPane == null) leftPane = new ChildContainer(false, Constants.DEFAULT_STYLE);
				pane = leftPane;
				break;
			case 8:
				if (rightPane == null) rightPane = new ChildContainer(false, Constants.DEFAULT_STYLE);
				pane = rightPane;
				break;
			case 16:
				if (topPane == null) topPane = new ChildContainer(false, Constants.DEFAULT_STYLE);
				pane = topPane;
				break;
			case 32:
				if (bottomPane == null) bottomPane = new ChildContainer(false, Constants.DEFAULT_STYLE);
				pane = bottomPane;
				break;
			default:
				super.addItem(item, style);
				return;
		}
		pane.owner = this;
		pane.focusable = false;
		pane.setContent(item);
		// Layout is redone only while the screen is visible.
		if (isShown()) {
			relayout();
		}
	}

	protected void layout(int x, int y, int width, int height) {
		super.layout(x, y, width, height);

		// The width grows by getExtraWidth only if the sum still fits the width passed in; e.g.
		// this.width 230 and extra 10 with width 240 gives w 240, but with width 235 w stays 230.
		int l = posX, t = posY,
		    extra = getExtraWidth(),
		    w = this.width+extra <= width ? this.width+extra : this.width,
		    h = this.height,
		    w2,	h2;

		// The full area is cached before side panes take their share; paintContent places the
		// side, top and bottom panes from these values.
		contentLeft = l;
		contentTop = t;
		sideSize = w;
		paneHeight = h;

		ChildContainer pane = basePane;

		// set up side panes
		if (leftPane != null) {
			// Bit 0x2000 of style.layout decides whether the pane's style background and border
			// is drawn. The pane content is painted either way.
			leftVisible = (leftPane.style.layout & 0x2000) == 0x2000;
			if (leftVisible) leftPane.setStyle(leftPane.style, true);
			// The left pane may take up to half the current width; the width it returns moves the
			// left edge right and narrows w, e.g. w 240 with 60 taken gives l = posX+60 and w 180.
			w2 = w/2;
			int pw = leftPane.layoutSide(w2, w2, h);
			l += pw;
			w -= pw;
		}
		if (rightPane != null) {
			rightVisible = (rightPane.style.layout & 0x2000) == 0x2000;
			if (rightVisible) rightPane.setStyle(rightPane.style, true);
			// The right pane's half comes from the full cached width, not from what the left pane
			// left over, and its claim only narrows w.
			w2 = sideSize/2;
			w -= rightPane.layoutSide(w2, w2, paneHeight);
		}

		// set up top and bottom panes
		if (topPane != null) {
			// Top and bottom panes are laid out against the full cached width and height; the top
			// pane pushes t down and both shrink h, e.g. h 300 with 20 on top and 30 at the bottom
			// leaves 250.
			w2 = sideSize;
			h2 = topPane.layoutEdge(w2, w2, paneHeight);
			t += h2;
			h -= h2;
		}
		if (bottomPane != null) {
			w2 = sideSize;
			h2 = bottomPane.layoutEdge(w2, w2, paneHeight);
			h -= h2;
		}

		// set up main pane
		if (pane.getHeight() > h) {
			pane.layoutSide(w-extra, w-extra, h);
		} else {
			pane.layoutSide(w, w, h);
		}

		// The Form's own bounds become the rectangle left to the base pane, so posX+width later
		// marks the right pane's left edge and posY+height the bottom pane's top.
		this.posX = l;
		this.posY = t;
		this.width = w;
		this.height = h;
		// Runs only when scrolled and the content end sits above the bottom of the viewport; e.g.
		// content 400, h 250, scroll -200 gives 200 < 250, so scrollBy receives -(400-250) = -150.
		if (getScroll() < 0 && getScroll() + pane.getHeight() < h) {
			pane.scrollBy(-1*(pane.getHeight()-h));
		}
		setViewport(pane);
	}

	protected void paintContent(Graphics g) {
		// An active base pane is painted after the side panes so it lands on top; otherwise it is
		// painted first and the side panes draw over it.
		boolean basePaintLast = activePane == basePane;
		if (!basePaintLast) super.paintContent(g);

		if (leftPane != null) {
			AttributeSet style = leftPane.style;
			// Background and border are drawn only when the pane's layout bit 0x2000 was set at
			// layout time; the content is painted in either case.
			if (leftVisible) {
				if (style.background != null) style.background.draw(style.getPaddingTop(areaWidth),
				style.getPaddingLeft(areaHeight),
				leftPane.paneWidth,
				paneHeight-style.getPaddingLeft(areaHeight)-style.getPaddingRight(areaHeight),
				g);
				if (style.border != null) style.border.paint(style.getPaddingTop(areaWidth),
				style.getPaddingLeft(areaHeight),
				leftPane.paneWidth,
				paneHeight-style.getPaddingLeft(areaHeight)-style.getPaddingRight(areaHeight),
				g);
			}
			// Vertical alignment from the layout bits: 0x30 centres, 0x20 alone aligns to the
			// bottom, anything else keeps the top; e.g. paneHeight 300, getPaddingRight 10 and
			// contentHeight 90 add 100 when centred or 200 at the bottom.
			int py = this.contentTop;
			if ((style.layout & 0x30) == 0x30) {
				py += (paneHeight-style.getPaddingRight(areaHeight) - leftPane.contentHeight) / 2;
			} else if ((style.layout & 0x20) == 0x20) {
				py += paneHeight-style.getPaddingRight(areaHeight) - leftPane.contentHeight;
			}
			// The position is stored on the pane so the selectPaneAt methods can turn screen
			// coordinates into pane-local ones.
			leftPane.posX = 0;
			leftPane.posY = py;
			leftPane.paint(0, py, 0, width, g);
		}
		if (rightPane != null) {
			AttributeSet style = rightPane.style;
			if (rightVisible) {
				if (style.background != null) style.background.draw(posX+width+style.getPaddingTop(areaWidth),
				style.getPaddingLeft(areaHeight),
				rightPane.paneWidth,
				paneHeight-style.getPaddingLeft(areaHeight)-style.getPaddingRight(areaHeight),
				g);
				if (style.border != null) style.border.paint(posX+width+style.getPaddingTop(areaWidth),
				style.getPaddingLeft(areaHeight),
				rightPane.paneWidth,
				paneHeight-style.getPaddingLeft(areaHeight)-style.getPaddingRight(areaHeight),
				g);
			}
			int py = this.contentTop;
			if ((style.layout & 0x30) == 0x30) {
				py += (paneHeight-style.getPaddingRight(areaHeight) - rightPane.contentHeight) / 2;
			} else if ((style.layout & 0x20) == 0x20) {
				py += paneHeight-style.getPaddingRight(areaHeight) - rightPane.contentHeight;
			}
			// The right pane starts where the base pane's width ends.
			rightPane.posX = posX+width;
			rightPane.posY = py;
			rightPane.paint(posX+width, py, posX+width, areaWidth, g);
		}
		if (topPane != null) {
			topPane.posX = contentLeft;
			topPane.posY = this.contentTop;
			int px = contentLeft;
			int py = this.contentTop;
			// Top and bottom panes are drawn across sideSize from contentLeft, the full width
			// cached in layout.
			topPane.paint(px, py, px, px+sideSize, g);
		}
		if (bottomPane != null) {
			bottomPane.posX = contentLeft;
			// The bottom pane starts at the base pane's lower edge.
			bottomPane.posY = posY+height;
			int px = contentLeft;
			int py = posY+height;
			bottomPane.paint(px, py, px, px+sideSize, g);
		}

		if (basePaintLast) super.paintContent(g);
	}

	protected boolean handleKeyPressed(int keyCode, int action) {
		boolean res = false;
		res = activePane.handleKeyPressed(keyCode, action);
		// An unconsumed non-navigation key may move focus: when locked the Form handles it, when
		// no other non-empty pane lies that way false is returned without asking the Form, and a
		// switch consumes the key.
		if (!res && !isNavigationKey(keyCode)) {
			if (panesLocked) return super.handleKeyPressed(keyCode, action);
			ChildContainer pane = findPaneForKey(action);
			if (pane == null || pane == activePane) return false;
			activatePane(pane);
			res = true;
		}
		// The Form sees the key only if neither the active pane nor a pane switch consumed it.
		return res || super.handleKeyPressed(keyCode, action);
	}

	// actions 1, 6, 2 and 5 are the up, down, left and right game actions
	ChildContainer findPaneForKey(int action) {
		ChildContainer sel = null;
		// From the base pane each direction tries the panes in a preference order and takes the
		// first non-empty one; e.g. DOWN tries bottom, left, right, then top.
		if (activePane == basePane) sel = pickPane(action,
			new ChildContainer[] { bottomPane, leftPane, rightPane, topPane },
			new ChildContainer[] { topPane, leftPane, rightPane, bottomPane },
			new ChildContainer[] { leftPane, topPane, bottomPane, rightPane },
			new ChildContainer[] { rightPane, topPane, bottomPane, leftPane }
		);
		// From a side pane only the key pointing back toward the base pane returns there, and only
		// if the base pane has items, e.g. UP in the bottom pane; any other key leaves sel null.
		if (basePane.size() != 0 && (action == Canvas.UP && activePane == bottomPane
				|| action == Canvas.DOWN && activePane == topPane
				|| action == Canvas.LEFT && activePane == rightPane
				|| action == Canvas.RIGHT && activePane == leftPane)) {
			sel = basePane;
		}
		return sel;
	}

	ChildContainer pickPane(int action, ChildContainer[] forDown, ChildContainer[] forUp,
			ChildContainer[] forLeft, ChildContainer[] forRight) {
		ChildContainer[] comps;
		ChildContainer sel = null;
		switch (action) {
			case Canvas.UP:
				comps = forUp;
				break;
			case Canvas.LEFT:
				comps = forLeft;
				break;
			case Canvas.RIGHT:
				comps = forRight;
				break;
			case Canvas.DOWN:
				comps = forDown;
				break;
			default:
				return null;
		}
		// The first non-null pane with at least one item wins; null when none qualifies.
		for (int i = 0; i < comps.length; ++i) {
			ChildContainer container = comps[i];
			if (container == null || container.size() == 0) continue;
			sel = container;
			break;
		}
		return sel;
	}

	protected boolean handlePointerMove(int x, int y) {
		// The active pane handles the pointer first; the Form gets the event only if the pane
		// declines.
		return activePane.handlePointerMove(x, y) || super.handlePointerMove(x, y);
	}

	protected boolean handlePointerRelease(int x, int y) {
		return activePane.handlePointerRelease(x, y) || super.handlePointerRelease(x, y);
	}

	protected boolean handleCommand(LabeledCommand cmd) {
		// A side pane sees commands first; the base pane's commands go through the Form.
		if (activePane != basePane && activePane != null && activePane.handleCommand(cmd)) return true;
		return super.handleCommand(cmd);
	}

	public Component getCurrentTarget() {
		// While panes are locked the base pane's content stays the target even if a side pane is
		// active.
		if (panesLocked || activePane == null) return basePane.content;
		return activePane.content;
	}

	private void activatePane(ChildContainer pane) {
		setActivePane(pane, false);
	}

	protected void setActivePane(ChildContainer newPane, boolean panesLocked) {
		if (newPane == null || newPane == activePane) return;
		// The outgoing pane's style is reapplied, except during a locking activation.
		if (!panesLocked) activePane.setStyle(activePane.style);
		if (newPane.size() != 0) {
			// The direction sent with the pane-change event comes from the pane being left when it
			// is a side pane (leaving bottom gives UP), else from the pane entered (entering left
			// gives LEFT); nothing is sent if the new pane is empty.
			int state = 0;
			if (activePane == bottomPane ) {
				state = Canvas.UP;
			} else if (activePane == topPane) {
				state = Canvas.DOWN;
			} else if (activePane == leftPane) {
				state = Canvas.RIGHT;
			} else if (activePane == rightPane) {
				state = Canvas.LEFT;
			} else if (newPane == bottomPane) {
				state = Canvas.DOWN;
			} else if (newPane == topPane) {
				state = Canvas.UP;
			} else if (newPane == leftPane) {
				state = Canvas.LEFT;
			} else {
				state = Canvas.RIGHT;
			}
			newPane.setSize(Constants.EVENT_PANE_CHANGED, state);
		}
		this.activePane = newPane;
		// Returning to the base pane lays it out over the full Form bounds and resets the viewport
		// to it.
		if (newPane == basePane) {
			newPane.layoutFull(width,width,height);
			setViewport(newPane);
		}
		// The lock is set only when a side pane is activated with locking; activating the base
		// pane does not lock.
		if (panesLocked && newPane != basePane) this.panesLocked = true;
		// The listener, when set, is told after each switch of the active pane.
		if (listener != null) listener.handle(this);
	}

	protected boolean selectPaneAt(int x, int y) {
		ChildContainer sel = null;
		ChildContainer pane = activePane;
		// Hit-test order: active pane, base pane, then top, bottom, left, right; each test
		// subtracts the pane's stored posX and posY so the check works in pane-local coordinates.
		if (pane != null && pane.contains(x-pane.posX, y-pane.posY)) {
			sel = pane;
		} else if (basePane != pane && basePane.contains(x-basePane.posX, y-basePane.posY)) {
			sel = basePane;
		} else if (topPane != null && topPane != pane && topPane.contains(x-topPane.posX, y-topPane.posY)) {
			sel = topPane;
		} else if (bottomPane != null && bottomPane != pane && bottomPane.contains(x-bottomPane.posX, y-bottomPane.posY)) {
			sel = bottomPane;
		} else if (leftPane != null && leftPane != pane && leftPane.contains(x-leftPane.posX, y-leftPane.posY)) {
			sel = leftPane;
		} else if (rightPane != null && rightPane != pane && rightPane.contains(x-rightPane.posX, y-rightPane.posY)) {
			sel = rightPane;
		}
		// While locked, nothing is activated, but a hit still returns true.
		if (!panesLocked && sel != null && sel != pane) activatePane(sel);
		return sel != null;
	}

	protected boolean selectPaneAtEdge(int x, int y) {
		ChildContainer sel = null;
		ChildContainer pane = activePane;
		// Same search as selectPaneAt, using containsEdge.
		if (pane != null && pane.containsEdge(x-pane.posX, y-pane.posY)) {
			sel = pane;
		} else if (basePane != pane && basePane.containsEdge(x-basePane.posX, y-basePane.posY)) {
			sel = basePane;
		} else if (topPane != null && topPane != pane && topPane.containsEdge(x-topPane.posX, y-topPane.posY)) {
			sel = topPane;
		} else if (bottomPane != null && bottomPane != pane && bottomPane.containsEdge(x-bottomPane.posX, y-bottomPane.posY)) {
			sel = bottomPane;
		} else if (leftPane != null && leftPane != pane && leftPane.containsEdge(x-leftPane.posX, y-leftPane.posY)) {
			sel = leftPane;
		} else if (rightPane != null && rightPane != pane && rightPane.containsEdge(x-rightPane.posX, y-rightPane.posY)) {
			sel = rightPane;
		}
		if (!panesLocked && sel != null && sel != pane) activatePane(sel);
		return sel != null;
	}

	protected boolean selectPaneAtSide(int x, int y) {
		ChildContainer sel = null;
		ChildContainer pane = activePane;
		// Same search as selectPaneAt, using containsSide.
		if (pane != null && pane.containsSide(x-pane.posX, y-pane.posY)) {
			sel = pane;
		} else if (basePane != pane && basePane.containsSide(x-basePane.posX, y-basePane.posY)) {
			sel = basePane;
		} else if (topPane != null && topPane != pane && topPane.containsSide(x-topPane.posX, y-topPane.posY)) {
			sel = topPane;
		} else if (bottomPane != null && bottomPane != pane && bottomPane.containsSide(x-bottomPane.posX, y-bottomPane.posY)) {
			sel = bottomPane;
		} else if (leftPane != null && leftPane != pane && leftPane.containsSide(x-leftPane.posX, y-leftPane.posY)) {
			sel = leftPane;
		} else if (rightPane != null && rightPane != pane && rightPane.containsSide(x-rightPane.posX, y-rightPane.posY)) {
			sel = rightPane;
		}
		if (!panesLocked && sel != null && sel != pane) activatePane(sel);
		return sel != null;
	}

	public void update(long time, DirtyArea area) {
		super.update(time, area);
		// Side panes are ticked after the Form's own update, with the same time and dirty area.
		if (leftPane != null) leftPane.tick(time, area);
		if (rightPane != null) rightPane.tick(time, area);
		if (topPane != null) topPane.tick(time, area);
		if (bottomPane != null) bottomPane.tick(time, area);
	}

	protected Component[] getPanes() {
		// Collects the existing side panes, never the base pane, packed in top, bottom, left,
		// right order; e.g. only left and right gives a two-element array.
		ChildContainer[] arr = new ChildContainer[4];
		int ai = 0;
		if (topPane != null) {
			arr[ai] = topPane;
			++ai;
		}
		if (bottomPane != null) {
			arr[ai] = bottomPane;
			++ai;
		}
		if (leftPane != null) {
			arr[ai] = leftPane;
			++ai;
		}
		if (rightPane != null) {
			arr[ai] = rightPane;
			++ai;
		}
		if (ai < 4) {
			ChildContainer[] arr2 = new ChildContainer[ai];
			System.arraycopy(arr, 0, arr2, 0, ai);
			arr = arr2;
		}
		return arr;
	}

	public void setContent(AttributeSet style) {
		super.setContent(style);
	}

	public void setContentWithFlag(AttributeSet style, boolean reset) {
		super.setContentWithFlag(style, reset);
	}

	protected void dispatchToPanes(CommandList cl, Component root) {
		while (root.parent != null) root = root.parent;
		if (root != basePane) {
			dispatchToPane(basePane, cl);
		} else {
			// add commands from visible panes
			if (topPane != null && topPane.visible) dispatchToPane(topPane, cl);
			if (bottomPane != null && bottomPane.visible) dispatchToPane(bottomPane, cl);
			if (leftPane != null && leftPane.visible) dispatchToPane(leftPane, cl);
			if (rightPane != null && rightPane.visible) dispatchToPane(rightPane, cl);
		}
		super.dispatchToPanes(cl, root);
	}

	private void dispatchToPane(ChildContainer pane, CommandList cl) {
		// A pane without content adds nothing.
		Component comp = pane.getContent();
		if (comp != null) comp.dispatch(cl);
	}

	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		// Side panes receive the new size through setSize, the same call setActivePane uses to
		// deliver the pane-change event.
		if (leftPane != null) leftPane.setSize(width, height);
		if (rightPane != null) rightPane.setSize(width, height);
		if (topPane != null) topPane.setSize(width, height);
		if (bottomPane != null) bottomPane.setSize(width, height);
	}
}
