/*
 * Singleton screen that shows one event of a Descriptor at a time, with a tab slider when the set
 * has two or more events. setEventSet selects the first event and subscribes to the push
 * controller. showEvent rebuilds every item and command from the event's flattened actions, scope
 * values and read state. A thread started in the constructor marks an event read once it has
 * stayed selected for more than 300 ms. Keys and commands move the selection, pin events, change
 * scope or open other screens and platform requests, while the controller's callbacks refresh or
 * rebuild the view.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EventDetailScreen extends Form
  implements ParentScreen, Runnable, Callback, ValueObserver, SortingListener
{
  /**
   * Null until setEventSet; most methods dereference it without a check.
   */
  private Descriptor eventSet = null;
  /**
   * Set to -1 by clampIndex when the set is empty.
   */
  private int selectedIndex;
  /**
   * Set by showEvent and cleared by the polling thread after marking the event read, so marking
   * happens at most once per display.
   */
  private Item selectedEvent;
  private final long refreshDelayMs = 300L;
  private long lastSelectedTime = 0L;
  /**
   * Reset by each showEvent; the first web action takes webButton and later ones take
   * webButtonAlt.
   */
  boolean webButtonShown;
  private TabSlider tabSlider;
  private ImageLabel tackIndicator;
  private ImageLabel chatIndicator;
  private TextComponent statusItem;
  private ObservableValue bannerImageLoader;
  private ImageLabel bannerItem;
  private TextComponent descriptionItem;
  private static EventDetailScreen instance = null;
  public MenuCommand registerButton =
    new MenuCommand(StringTable.getInstance().describeShort((short)4), 
    1, 1); 
  MenuCommand mapButton = 
    new MenuCommand(StringTable.getInstance().describeShort((short)30), 1, 
    2);
  MenuCommand webButton = 
    new MenuCommand(StringTable.getInstance().describeShort((short)27), 1, 
    2);
  MenuCommand webButtonAlt = 
    new MenuCommand(StringTable.getInstance().describeShort((short)27), 1, 
    2);
  MenuCommand callButton = new MenuCommand(
    StringTable.getInstance().describeShort((short)28), 1, 
    2);
  MenuCommand smsButton = new MenuCommand(
    StringTable.getInstance().describeShort((short)29), 1, 
    2);
  MenuCommand mailButton = 
    new MenuCommand(StringTable.getInstance().describeShort((short)31), 1, 
    2);
  MenuCommand chatButton = 
    new MenuCommand(StringTable.getInstance().describeShort((short)26), 1, 
    2);
  MenuCommand pinButton = new MenuCommand(
    StringTable.getInstance().describeShort((short)81), 1, 
    2);
  /**
   * The scope command labels are replaced in showEvent by the neighbouring scope's value.
   */
  MenuCommand increaseScopeButton = 
    new MenuCommand("Increase scope", 1, 
    3);
  MenuCommand decreaseScopeButton = 
    new MenuCommand("Decrease scope", 1, 
    3);
  MenuCommand configureButton = 
    new MenuCommand(StringTable.getInstance().describeShort((short)47), 1, 
    4);
  MenuCommand helpButton = 
    new MenuCommand(StringTable.getInstance().describeShort((short)5), 
    1, 4);

  MenuCommand backButton = new MenuCommand(
    StringTable.getInstance().describeShort((short)51), 2, 
    1);

  /**
   * Private; getInstance creates the only instance. The polling thread starts immediately, before
   * any event set is assigned.
   */
  private EventDetailScreen(String title, AttributeSet style)
  {
    super(title, style);

    setListener(this);

    new Thread(this).start();
  }

  public static EventDetailScreen getInstance() {
    if (instance == null) {
      instance = new EventDetailScreen("", 
        Constants.DETAIL_STYLE);
    }
    return instance;
  }

  /**
   * An empty set leaves the screen unchanged, because getSelectedEvent returns null and showEvent
   * returns early.
   */
  public synchronized void setEventSet(Descriptor eventSet) {
    this.eventSet = eventSet;
    this.selectedIndex = 0;
    this.tabSlider = new TabSlider(eventSet, 
      Constants.TAB_STYLE);
    this.tabSlider.setSelectedIndex(0);
    PushPluginController.getInstance().attachCallback(this, eventSet);
    PushPluginController.getInstance().attachSortingListener(this, eventSet);
    showEvent(getSelectedEvent());
  }

  public void run()
  {
    // removes an event once it has stayed selected for longer than the delay
    while (true)
    {
      // Interruptions are ignored and the loop never exits.
      try {
        Thread.sleep(100L);
      }
      catch (InterruptedException e)
      {
      }
      // Polls every 100 ms. Clearing selectedEvent makes
      // markItemRead fire once per showEvent.
      if ((this.selectedEvent != null) && 
        (this.selectedEvent.equals(getSelectedEvent())) && 
        (this.lastSelectedTime + this.refreshDelayMs < System
        .currentTimeMillis())) {
        PushPluginController.getInstance().markItemRead(this.selectedEvent);
        this.selectedEvent = null;
      }
    }
  }

  /**
   * Resets the read timer, then clears all items and commands and adds them again in order:
   * slider, main container with icon and indicators, action commands, pin, scope, status text for
   * read events, body, banner and category.
   */
  private synchronized void showEvent(Item event) {
    if (event == null) {
      return;
    }

    this.selectedEvent = event;
    this.lastSelectedTime = System.currentTimeMillis();

    try
    {
      this.webButtonShown = false;
      // Exceptions from removing commands are swallowed so the rebuild continues.
      removeAllCommands();
    }
    catch (Exception e) {
    }
    clearItems();

    if (this.eventSet.getAttributes().length >= 2) {
      appendItem(this.tabSlider);
    }

    ChildContainer mainContainer = new ChildContainer(false, 
      Constants.MAIN_CONTAINER_STYLE);
    appendItem(mainContainer);

    // The icon is looked up by the set's name, and its current value is cast to Image.
    Image eventImage = (Image)PushPluginController.getInstance().getConfig()
      .getIcon(this.eventSet.getName()).getCurrent();

    ImageLabel eventImageItem = new ImageLabel(null, eventImage, 
      16385, null);
    mainContainer.add(eventImageItem);

    ChildContainer actionContainer = new ChildContainer(false, 
      Constants.ACTION_CONTAINER_STYLE);
    mainContainer.add(actionContainer);

    ChildContainer actionButtonsAndIndicators = new ChildContainer(
      false, Constants.INDICATOR_STYLE);
    actionContainer.add(actionButtonsAndIndicators);

    addCommand(this.backButton);

    addCommand(this.mapButton);

    ImageLabel mapIndicator = new ImageLabel(null, ResourceManager.getInstance().getImage(
      "/action_indicator_map.png"), 16385, null);
    actionButtonsAndIndicators.add(mapIndicator);

    // Kinds 4, 5, 0, 8 and 6 add the chat, call, web, mail and SMS commands, each using the
    // action's label or the string-table default. Kinds 1, 2, 3 and 7 add nothing. Only SMS gets
    // no indicator.
    AbstractEntry[] actions = TextUtils.flatten(event.getRecipient());

    for (int i = 0; i < actions.length; i++) {
      AbstractEntry action = actions[i];

      switch (action.getKind()) {
      case 4:
        if (action.getLabel() != null)
          this.chatButton.setLabel(action.getLabel());
        else {
          this.chatButton.setLabel(StringTable.getInstance().describeShort(
            (short)26));
        }
        addCommand(this.chatButton);
        this.chatIndicator = new ImageLabel(null, ResourceManager.getInstance().getImage(
          "/action_indicator_chat.png"), 16385, null);

        actionButtonsAndIndicators.add(this.chatIndicator);

        break;
      case 5:
        if (action.getLabel() != null)
          this.callButton.setLabel(action.getLabel());
        else {
          this.callButton.setLabel(StringTable.getInstance()
            .describeShort((short)28));
        }
        addCommand(this.callButton);
        ImageLabel callIndicator = new ImageLabel(null, ResourceManager.getInstance()
          .getImage("/action_indicator_call.png"), 16385, null);

        actionButtonsAndIndicators.add(callIndicator);

        break;
      case 0:
        if (!this.webButtonShown) {
          if (action.getLabel() != null)
            this.webButton.setLabel(action.getLabel());
          else {
            this.webButton.setLabel(StringTable.getInstance()
              .describeShort((short)27));
          }
          addCommand(this.webButton);
          this.webButtonShown = true;
        } else {
          if (action.getLabel() != null)
            this.webButtonAlt.setLabel(action.getLabel());
          else {
            this.webButtonAlt.setLabel(StringTable.getInstance()
              .describeShort((short)27));
          }
          addCommand(this.webButtonAlt);
        }
        // Every web action, first or later, adds its own indicator.
        ImageLabel webIndicator = new ImageLabel(null, ResourceManager.getInstance()
          .getImage("/action_indicator_web.png"), 16385, null);
        actionButtonsAndIndicators.add(webIndicator);

        break;
      case 8:
        if (action.getLabel() != null)
          this.mailButton.setLabel(action.getLabel());
        else {
          this.mailButton.setLabel(StringTable.getInstance().describeShort(
            (short)31));
        }
        addCommand(this.mailButton);
        ImageLabel mailIndicator = new ImageLabel(null, ResourceManager.getInstance()
          .getImage("/action_indicator_mail.png"), 16385, null);

        actionButtonsAndIndicators.add(mailIndicator);

        break;
      case 6:
        if (action.getLabel() != null)
          this.smsButton.setLabel(action.getLabel());
        else {
          this.smsButton.setLabel(StringTable.getInstance().describeShort(
            (short)29));
        }
        addCommand(this.smsButton);

        break;
      case 1:
      case 2:
      case 3:
      case 7:
      }

    }

    addCommand(this.pinButton);

    // An enabled (pinned) event shows the tack; otherwise an empty label keeps the indicator slot
    // for handleEventChanged.
    if (event.isEnabled())
      this.tackIndicator = new ImageLabel(null, ResourceManager.getInstance().getImage(
        "/tack.png"), 0, null);
    else {
      this.tackIndicator = new ImageLabel(null, null, 0, null);
    }
    actionButtonsAndIndicators.add(this.tackIndicator);

    if (this.eventSet.hasScopeChoice()) {
      TypedValue[] scopes = this.eventSet.getValues();
      int index = this.eventSet.getScopeIndex();

      // With four scope values and index 1: when labeling is on, increase shows value 2 and
      // decrease value 0; when it is off, increase shows the last value, 3, and decrease still
      // shows value 0. Index 0 gets no decrease and index 3 no increase.
      if (index < scopes.length - 1) {
        this.increaseScopeButton.setLabel(scopes[(this.eventSet.isScopeLabeling() ? 
          index + 1 : 
          scopes.length - 
          1)].getValue());

        addCommand(this.increaseScopeButton);
      }

      if (index > 0) {
        this.decreaseScopeButton.setLabel(scopes[(this.eventSet.isScopeLabeling() ? 
          index - 1 : 0)]
          .getValue());

        addCommand(this.decreaseScopeButton);
      }

    }

    // Stays null for unread events; handleEventChanged uses this to decide whether a rebuild is
    // needed.
    this.statusItem = null;
    if (event.isRead()) {
      this.statusItem = new TextComponent(null, event.getSummary(), 
        Constants.STATUS_STYLE);
      actionContainer.add(this.statusItem);
    }

    // The register command appears only while the midlet is not activated.
    if (!ValtevoMidlet.midObj.activated) {
      addCommand(this.registerButton);
    }

    addCommand(this.configureButton);
    addCommand(this.helpButton);

    appendItem(new TextComponent(null, event.getBody(), 
      Constants.BODY_STYLE));

    String url = event.getUrl();
    // Detaches from the previous loader so the previous event's image no longer reaches
    // onValueReady.
    if (this.bannerImageLoader != null) {
      this.bannerImageLoader.removeObserver(this);
    }
    if (url == null) {
      this.bannerImageLoader = null;
      this.bannerItem = null;
      // Without a URL, a newline takes the banner's place.
      addText("\n");
    }
    else {
      this.bannerImageLoader = PushPluginController.getInstance()
        .getConfig().getIcon(url);
      if (this.bannerImageLoader.isReady())
        this.bannerItem = new ImageLabel(null, (Image)this.bannerImageLoader
          .getCurrent(), 0, null);
      else {
        // A blank banner is shown now; onValueReady fills it when the image arrives.
        this.bannerImageLoader.addObserver(this);
        this.bannerItem = new ImageLabel(null, null, 0, null);
      }
      appendItem(this.bannerItem);
    }

    this.descriptionItem = new TextComponent(null, event.getCategory());
    appendItem(this.descriptionItem);
  }

  /**
   * Detaches first so each load updates the banner only once, then sets the image on the current
   * banner item and repaints.
   */
  public void onValueReady(ObservableValue observable)
  {
    observable.removeObserver(this);
    this.bannerItem.setImage((Image)observable.getCurrent());
    refresh();
  }

  /**
   * Returns null for an index outside the set, including -1 for an empty set.
   */
  Item getSelectedEvent() {
    Item[] attrs = this.eventSet.getAttributes();
    if ((this.selectedIndex >= 0) && (this.selectedIndex < attrs.length))
      return attrs[this.selectedIndex];
    return null;
  }

  /**
   * With 3 events, 5 becomes 2 and -1 becomes 0; with none, any index becomes -1. The result is
   * stored, not returned.
   */
  private void clampIndex(int index) {
    int count = this.eventSet.getAttributes().length;

    if (index >= count)
    {
      index = count - 1;
    }

    if ((count > 0) && (index < 0))
    {
      index = 0;
    }

    if (count <= 0)
    {
      index = -1;
    }

    this.selectedIndex = index;
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    ValtevoMidlet.drawHeader(g);
  }

  /**
   * FIRE toggles the pinned state like the pin command and consumes the key even when nothing is
   * selected. LEFT and RIGHT move by one event and stop at the ends; other keys go to the form.
   */
  public boolean handleKeyPressed(int key, int action)
  {
    if (action == Canvas.FIRE) {
      Item selected = getSelectedEvent();
      if (selected != null)
        PushPluginController.getInstance().setItemPinned(selected, 
          !selected.isEnabled());
      return true;
    }
    if (action == Canvas.LEFT) {
      clampIndex(this.selectedIndex - 1);
      this.tabSlider.setSelectedIndex(this.selectedIndex);
      showEvent(getSelectedEvent());
      return true;
    }
    if (action == Canvas.RIGHT) {
      clampIndex(this.selectedIndex + 1);
      this.tabSlider.setSelectedIndex(this.selectedIndex);
      showEvent(getSelectedEvent());
      return true;
    }

    return super.handleKeyPressed(key, action);
  }

  /**
   * Commands are matched by identity against the fields. Back detaches both controller listeners
   * before returning to the deck screen, so the singleton stops receiving updates.
   */
  public void onCommand(LabeledCommand action, SizeListener screen)
  {
    if (action == this.backButton)
    {
      PushPluginController.getInstance().detachCallback(this);
      PushPluginController.getInstance().detachSortingListener(this);

      ValtevoMidlet.display.show(ValtevoMidlet.currentDeckScreen);
    }
    else if (action == this.configureButton)
    {
      AlertSettingsScreen alertSettingsScreen = new AlertSettingsScreen("", 
        this, this.eventSet, Constants.SETTINGS_STYLE);

      ValtevoMidlet.display.show(alertSettingsScreen);
    }
    else if (action == this.helpButton)
    {
      new PlatformRequestThread(this, StringTable.getInstance().describeByte((byte)1));
    }
    else if (action == this.mapButton) {
      MapScreen mapScreen = new MapScreen(getSelectedEvent());

      ValtevoMidlet.display.show(mapScreen);
    }
    else if (action == this.webButton || action == this.webButtonAlt) {
      // webButton opens the first web action, webButtonAlt the last; the controller expands the
      // URL's placeholders.
      AbstractEntry web = findAction((byte)0);
      AbstractEntry[] actions = TextUtils.flatten(getSelectedEvent().getRecipient());
      for (int i = 0; action == this.webButtonAlt && i < actions.length; i++)
        if (actions[i].getKind() == 0) web = actions[i];
      new PlatformRequestThread(this, PushPluginController.getInstance().getActionUrl(getSelectedEvent(), web));
    }
    else if (action == this.mailButton) {
      // The cast expects the first kind-8 action to be an EmailAction.
      EmailAction mailAction = (EmailAction)findAction((byte)8);

      String url = PushPluginController.getInstance().getActionUrl(
        getSelectedEvent(), mailAction);

      new PlatformRequestThread(this, url);
    }
    else if (action == this.chatButton) {
      ChatScreen chatScreen = new ChatScreen(null, getSelectedEvent(), 
        Constants.CHAT_STYLE);

      ValtevoMidlet.display.show(chatScreen);
    }
    else if (action == this.callButton) {
      // The number becomes a tel: URL for platformRequest. The result is printed, and failures go
      // to stderr.
      String number = ((CallAction)findAction((byte)5)).getNumber();

      String url = "tel:" + number;
      try {
        boolean status = ValtevoMidlet.midObj.platformRequest(url);

        System.out.println(status);
      } catch (Exception e) {
        System.err.println(e.getMessage() + ": Failed to call " + 
          url);
      }
    }
    else if (action == this.smsButton) {
      // Kind 6 is the SMS action; its number goes out as an sms: URL.
      String number = ((SmsActionItem)findAction((byte)6)).getNumber();

      String url = "sms:" + number;
      try {
        ValtevoMidlet.midObj.platformRequest(url);
      } catch (Exception e) {
        System.err.println(e.getMessage() + ": Failed to sms " + 
          url);
      }
    } else if (action == this.pinButton) {
      Item selected = getSelectedEvent();
      if (selected != null)
        PushPluginController.getInstance().setItemPinned(selected, 
          !selected.isEnabled());
    }
    else if (action == this.increaseScopeButton)
    {
      // Only the controller changes the scope; the screen updates later through its callbacks.
      PushPluginController.getInstance().setNodeScope(this.eventSet, 
        this.eventSet.getScopeIndex() + 1);
    }
    else if (action == this.decreaseScopeButton) {
      PushPluginController.getInstance().setNodeScope(this.eventSet, 
        this.eventSet.getScopeIndex() - 1);
    } else if (action == this.registerButton)
    {
      CredentialsScreen credentialsScreen = new CredentialsScreen(this);
      ValtevoMidlet.display.show(credentialsScreen);
    }
  }

  /**
   * Returns the first action of the given kind in the selected event's flattened recipient, or
   * null.
   */
  AbstractEntry findAction(byte type)
  {
    AbstractEntry[] actions = TextUtils.flatten(getSelectedEvent().getRecipient());

    for (int i = 0; i < actions.length; i++) {
      AbstractEntry entry = actions[i];
      if (entry.getKind() == type) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Ignores any event other than the one shown, compared by identity. The tack and description are
   * updated in place; only an event that became read triggers a full rebuild.
   */
  public void handleEventChanged(Item event, Descriptor set) {
    if (event != getSelectedEvent())
    {
      return;
    }

    if (this.tackIndicator != null) {
      if (event.isEnabled())
        this.tackIndicator.setImage(ResourceManager.getInstance().getImage(
          "/tack.png"));
      else {
        this.tackIndicator.setImage(null);
      }
    }

    if (this.descriptionItem != null) {
      this.descriptionItem.setText(event.getCategory());
    }

    if (this.chatIndicator != null)
    {
    }

    // An event read since the screen was built has no status item yet: the rebuild adds it.
    if (event.isRead() && this.statusItem == null) {
      showEvent(event);
    } else if (event.isRead()) {
      this.statusItem.setText(event.getSummary());
    }

    refresh();
  }

  /**
   * When the shown event is removed, the screen jumps to the first event, or to -1 when the set is
   * empty. Otherwise refreshEvent re-clamps the current index.
   */
  public void handleEventRemoved(Item event, Descriptor set)
  {
    if (event.equals(getSelectedEvent())) {
      clampIndex(0);

      this.tabSlider.setSelectedIndex(this.selectedIndex);

      showEvent(getSelectedEvent());
    }
    else {
      refreshEvent();
    }
  }

  public void handleNewEvent(Item item, Descriptor set) {
    refreshEvent();
  }

  public void handleEventSetChanged(Descriptor set) {
    refreshEvent();
  }

  public void handleBulkEventChange(Descriptor set, Item[] oldItems, Item[] newItems)
  {
    refreshEvent();
  }

  /**
   * Does nothing before setEventSet. It keeps the numeric index, not the event: with 5 events at
   * index 4 and the set shrinking to 3, index 2 is shown.
   */
  private void refreshEvent() {
    if (this.eventSet == null) {
      return;
    }
    int lastSelected = this.selectedIndex;
    Item lastSelectedEvent = getSelectedEvent();

    Item[] newItems = this.eventSet.getAttributes(); int i = 0;
    for (int n = newItems.length; 
      (i < n) && 
      (!newItems[i].equals(lastSelectedEvent)); i++);
    clampIndex(lastSelected);
    this.tabSlider.setSelectedIndex(this.selectedIndex);

    showEvent(getSelectedEvent());

    refresh();
  }
}
