/*
 * Hands out configuration objects in two ways. Each obtain method first asks the type for a pooled
 * instance and builds a new one only when that returns null; a reused instance goes through the
 * type's reset, clear, clearContent or clearChildren before it is returned. Each copy method
 * instead always returns a new object made by the type's copy constructor, so it never reuses a
 * pooled one. InformationHandler takes its child value holders from five of the obtain methods and
 * its finished element copy from copyElement.
 */
package com.gardatix.mobile.config;

import shared.util.cache.ObjectCache;

public class ElementFactory
{
  /**
   * Each of these 56 caches is created once, during static initialization of ElementFactory, and
   * is shared by every caller through the static field.
   */
  private static ObjectCache pool1 = new ObjectCache();
  private static ObjectCache pool2 = new ObjectCache();
  private static ObjectCache pool3 = new ObjectCache();
  private static ObjectCache pool4 = new ObjectCache();
  private static ObjectCache pool5 = new ObjectCache();
  private static ObjectCache pool6 = new ObjectCache();
  private static ObjectCache pool7 = new ObjectCache();
  private static ObjectCache pool8 = new ObjectCache();
  private static ObjectCache pool9 = new ObjectCache();
  private static ObjectCache pool10 = new ObjectCache();
  private static ObjectCache pool11 = new ObjectCache();
  private static ObjectCache pool12 = new ObjectCache();
  private static ObjectCache pool13 = new ObjectCache();
  private static ObjectCache pool14 = new ObjectCache();
  private static ObjectCache pool15 = new ObjectCache();
  private static ObjectCache pool16 = new ObjectCache();
  private static ObjectCache pool17 = new ObjectCache();
  private static ObjectCache pool18 = new ObjectCache();
  private static ObjectCache pool19 = new ObjectCache();
  private static ObjectCache pool20 = new ObjectCache();
  private static ObjectCache pool21 = new ObjectCache();
  private static ObjectCache pool22 = new ObjectCache();
  private static ObjectCache pool23 = new ObjectCache();
  private static ObjectCache pool24 = new ObjectCache();
  private static ObjectCache pool25 = new ObjectCache();
  private static ObjectCache pool26 = new ObjectCache();
  private static ObjectCache pool27 = new ObjectCache();
  private static ObjectCache pool28 = new ObjectCache();
  private static ObjectCache pool29 = new ObjectCache();
  private static ObjectCache pool30 = new ObjectCache();
  private static ObjectCache pool31 = new ObjectCache();
  private static ObjectCache pool32 = new ObjectCache();
  private static ObjectCache pool33 = new ObjectCache();
  private static ObjectCache pool34 = new ObjectCache();
  private static ObjectCache pool35 = new ObjectCache();
  private static ObjectCache pool36 = new ObjectCache();
  private static ObjectCache pool37 = new ObjectCache();
  private static ObjectCache pool38 = new ObjectCache();
  private static ObjectCache pool39 = new ObjectCache();
  private static ObjectCache pool40 = new ObjectCache();
  private static ObjectCache pool41 = new ObjectCache();
  private static ObjectCache pool42 = new ObjectCache();
  private static ObjectCache pool43 = new ObjectCache();
  private static ObjectCache pool44 = new ObjectCache();
  private static ObjectCache pool45 = new ObjectCache();
  private static ObjectCache pool46 = new ObjectCache();
  private static ObjectCache pool47 = new ObjectCache();
  private static ObjectCache pool48 = new ObjectCache();
  private static ObjectCache pool49 = new ObjectCache();
  private static ObjectCache pool50 = new ObjectCache();
  private static ObjectCache pool51 = new ObjectCache();
  private static ObjectCache pool52 = new ObjectCache();
  private static ObjectCache pool53 = new ObjectCache();
  private static ObjectCache pool54 = new ObjectCache();
  private static ObjectCache pool55 = new ObjectCache();
  private static ObjectCache pool56 = new ObjectCache();

  /**
   * A null from TaggedText.obtain means the pool is empty, so only then is a new TaggedText built.
   * A pooled instance is reset before it is returned, and a new one is returned exactly as the
   * constructor left it.
   */
  public static TaggedText obtainTaggedText() {
    TaggedText result = TaggedText.obtain();
    if (result == null) {
      result = new TaggedText();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * Follows the same shape as the other obtain methods, but a reused instance is prepared with
   * clear rather than reset. The preparing method is fixed per type in this class, so a new obtain
   * method must call the name that its type provides.
   */
  public static OperatingSystem obtainOperatingSystem() {
    OperatingSystem result = OperatingSystem.obtain();
    if (result == null) {
      result = new OperatingSystem();
    } else {
      result.clear();
    }
    return result;
  }

  /**
   * InformationHandler.startElement calls this for each Author start tag and attaches the result
   * to its element before any of the Author text has been read.
   */
  public static RecycledValue obtainRecycledValue() {
    RecycledValue result = RecycledValue.obtain();
    if (result == null) {
      result = new RecycledValue();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * DisplayWidthResolution is prepared with clear when reused, while DisplayHeightResolution
   * further down is passed to reset, so the two are not handled the same way.
   */
  public static DisplayWidthResolution obtainDisplayWidthResolution() {
    DisplayWidthResolution result = DisplayWidthResolution.obtain();
    if (result == null) {
      result = new DisplayWidthResolution();
    } else {
      result.clear();
    }
    return result;
  }

  public static Bounds obtainBounds() {
    Bounds result = Bounds.obtain();
    if (result == null) {
      result = new Bounds();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * Background is the only type here that is prepared with clearContent when it comes back from
   * its pool.
   */
  public static Background obtainBackground() {
    Background result = Background.obtain();
    if (result == null) {
      result = new Background();
    } else {
      result.clearContent();
    }
    return result;
  }

  /**
   * Typeface.reset does nothing, so a pooled Typeface keeps its old family, style, variant and
   * text, and therefore its old hashCode, until its setters replace them.
   */
  public static Typeface obtainTypeface() {
    Typeface result = Typeface.obtain();
    if (result == null) {
      result = new Typeface();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * A reused VisualStyles is prepared with clearChildren, and this is the only call to that method
   * in this class.
   */
  public static VisualStyles obtainVisualStyles() {
    VisualStyles result = VisualStyles.obtain();
    if (result == null) {
      result = new VisualStyles();
    } else {
      result.clearChildren();
    }
    return result;
  }

  /**
   * Option, Label, Text, Device, Project, Channel, Sources and Source are fetched with acquire,
   * and the other types use obtain. In both cases a null result still leads to a freshly
   * constructed instance.
   */
  public static Option obtainOption() {
    Option result = Option.acquire();
    if (result == null) {
      result = new Option();
    } else {
      result.reset();
    }
    return result;
  }

  public static PooledLabel obtainPooledLabel() {
    PooledLabel result = PooledLabel.obtain();
    if (result == null) {
      result = new PooledLabel();
    } else {
      result.clear();
    }
    return result;
  }

  public static Control obtainControl() {
    Control result = Control.obtain();
    if (result == null) {
      result = new Control();
    } else {
      result.reset();
    }
    return result;
  }

  public static ControlSettings obtainControlSettings() {
    ControlSettings result = ControlSettings.obtain();
    if (result == null) {
      result = new ControlSettings();
    } else {
      result.reset();
    }
    return result;
  }

  public static PooledBuffer obtainPooledBuffer() {
    PooledBuffer result = PooledBuffer.obtain();
    if (result == null) {
      result = new PooledBuffer();
    } else {
      result.clear();
    }
    return result;
  }

  public static Image obtainImage() {
    Image result = Image.obtain();
    if (result == null) {
      result = new Image();
    } else {
      result.reset();
    }
    return result;
  }

  public static Duration obtainDuration() {
    Duration result = Duration.obtain();
    if (result == null) {
      result = new Duration();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * InformationHandler takes one of these at each ToolVersion start tag; the label only receives
   * its text through setText when the matching end tag arrives.
   */
  public static RecycledLabel obtainRecycledLabel() {
    RecycledLabel result = RecycledLabel.obtain();
    if (result == null) {
      result = new RecycledLabel();
    } else {
      result.reset();
    }
    return result;
  }

  public static ContentArea obtainContentArea() {
    ContentArea result = ContentArea.obtain();
    if (result == null) {
      result = new ContentArea();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * DisplayHeightResolution.reset has no body either. A reused instance keeps its old text until setText
   * replaces it.
   */
  public static DisplayHeightResolution obtainDisplayHeightResolution() {
    DisplayHeightResolution result = DisplayHeightResolution.obtain();
    if (result == null) {
      result = new DisplayHeightResolution();
    } else {
      result.reset();
    }
    return result;
  }

  public static Label obtainLabel() {
    Label result = Label.acquire();
    if (result == null) {
      result = new Label();
    } else {
      result.reset();
    }
    return result;
  }

  public static Settings obtainSettings() {
    Settings result = Settings.obtain();
    if (result == null) {
      result = new Settings();
    } else {
      result.reset();
    }
    return result;
  }

  public static Bindings obtainBindings() {
    Bindings result = Bindings.obtain();
    if (result == null) {
      result = new Bindings();
    } else {
      result.clear();
    }
    return result;
  }

  /**
   * Unlike copyElement, which InformationHandler calls, this method may return an existing Element
   * taken from the pool.
   */
  public static Element obtainElement() {
    Element result = Element.obtain();
    if (result == null) {
      result = new Element();
    } else {
      result.reset();
    }
    return result;
  }

  public static Text obtainText() {
    Text result = Text.acquire();
    if (result == null) {
      result = new Text();
    } else {
      result.reset();
    }
    return result;
  }

  public static Item obtainItem() {
    Item result = Item.obtain();
    if (result == null) {
      result = new Item();
    } else {
      result.reset();
    }
    return result;
  }

  public static Device obtainDevice() {
    Device result = Device.acquire();
    if (result == null) {
      result = new Device();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * Pairs with obtainDisplayWidth further down, and both prepare reused instances with clear.
   */
  public static DisplayHeight obtainDisplayHeight() {
    DisplayHeight result = DisplayHeight.obtain();
    if (result == null) {
      result = new DisplayHeight();
    } else {
      result.clear();
    }
    return result;
  }

  public static Region obtainRegion() {
    Region result = Region.obtain();
    if (result == null) {
      result = new Region();
    } else {
      result.reset();
    }
    return result;
  }

  public static Face obtainFace() {
    Face result = Face.obtain();
    if (result == null) {
      result = new Face();
    } else {
      result.reset();
    }
    return result;
  }

  public static PooledIndexedText obtainPooledIndexedText() {
    PooledIndexedText result = PooledIndexedText.obtain();
    if (result == null) {
      result = new PooledIndexedText();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * A caller can either take a possibly reused SignalSettings here or a brand-new copy from
   * copySignalSettings below.
   */
  public static SignalSettings obtainSignalSettings() {
    SignalSettings result = SignalSettings.obtain();
    if (result == null) {
      result = new SignalSettings();
    } else {
      result.reset();
    }
    return result;
  }

  public static DeviceName obtainDeviceName() {
    DeviceName result = DeviceName.obtain();
    if (result == null) {
      result = new DeviceName();
    } else {
      result.clear();
    }
    return result;
  }

  /**
   * InformationHandler gets its Date holder here and later passes it the raw Date text through
   * setText.
   */
  public static PooledText obtainPooledText() {
    PooledText result = PooledText.obtain();
    if (result == null) {
      result = new PooledText();
    } else {
      result.clear();
    }
    return result;
  }

  /**
   * Hands out PercentSettings instances, which are reset when reused from their pool.
   */
  public static PercentSettings obtainScale() {
    PercentSettings result = PercentSettings.obtain();
    if (result == null) {
      result = new PercentSettings();
    } else {
      result.reset();
    }
    return result;
  }

  public static Project obtainProject() {
    Project result = Project.acquire();
    if (result == null) {
      result = new Project();
    } else {
      result.clear();
    }
    return result;
  }

  public static TextSettings obtainTextSettings() {
    TextSettings result = TextSettings.obtain();
    if (result == null) {
      result = new TextSettings();
    } else {
      result.reset();
    }
    return result;
  }

  public static Screen obtainScreen() {
    Screen result = Screen.obtain();
    if (result == null) {
      result = new Screen();
    } else {
      result.clear();
    }
    return result;
  }

  public static Binding obtainBinding() {
    Binding result = Binding.obtain();
    if (result == null) {
      result = new Binding();
    } else {
      result.reset();
    }
    return result;
  }

  public static Fill obtainFill() {
    Fill result = Fill.obtain();
    if (result == null) {
      result = new Fill();
    } else {
      result.reset();
    }
    return result;
  }

  public static Channel obtainChannel() {
    Channel result = Channel.acquire();
    if (result == null) {
      result = new Channel();
    } else {
      result.reset();
    }
    return result;
  }

  public static DisplayWidth obtainDisplayWidth() {
    DisplayWidth result = DisplayWidth.obtain();
    if (result == null) {
      result = new DisplayWidth();
    } else {
      result.clear();
    }
    return result;
  }

  /**
   * InformationHandler obtains its ToolName holder here at each ToolName start tag.
   */
  public static RecycledText obtainRecycledText() {
    RecycledText result = RecycledText.obtain();
    if (result == null) {
      result = new RecycledText();
    } else {
      result.reset();
    }
    return result;
  }

  public static Sources obtainSources() {
    Sources result = Sources.acquire();
    if (result == null) {
      result = new Sources();
    } else {
      result.clear();
    }
    return result;
  }

  public static Note obtainNote() {
    Note result = Note.obtain();
    if (result == null) {
      result = new Note();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * Returns Commands instances; copySize is the matching copy method.
   */
  public static Commands obtainSize() {
    Commands result = Commands.obtain();
    if (result == null) {
      result = new Commands();
    } else {
      result.clear();
    }
    return result;
  }

  public static Effect obtainEffect() {
    Effect result = Effect.obtain();
    if (result == null) {
      result = new Effect();
    } else {
      result.reset();
    }
    return result;
  }

  public static Color obtainColor() {
    Color result = Color.obtain();
    if (result == null) {
      result = new Color();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * Font.reset has an empty body, so a Font reused from its pool still holds its previous text
   * until setText is called. InformationHandler takes one for each Notes element and replaces the
   * text at the end tag.
   */
  public static Font obtainFont() {
    Font result = Font.obtain();
    if (result == null) {
      result = new Font();
    } else {
      result.reset();
    }
    return result;
  }

  public static Source obtainSource() {
    Source result = Source.acquire();
    if (result == null) {
      result = new Source();
    } else {
      result.reset();
    }
    return result;
  }

  public static Component obtainComponent() {
    Component result = Component.obtain();
    if (result == null) {
      result = new Component();
    } else {
      result.reset();
    }
    return result;
  }

  public static Preset obtainPreset() {
    Preset result = Preset.obtain();
    if (result == null) {
      result = new Preset();
    } else {
      result.reset();
    }
    return result;
  }

  public static BooleanFlag obtainBooleanFlag() {
    BooleanFlag result = BooleanFlag.obtain();
    if (result == null) {
      result = new BooleanFlag();
    } else {
      result.reset();
    }
    return result;
  }

  public static DisplayUnit obtainDisplayUnit() {
    DisplayUnit result = DisplayUnit.obtain();
    if (result == null) {
      result = new DisplayUnit();
    } else {
      result.clear();
    }
    return result;
  }

  public static Node obtainNode() {
    Node result = Node.obtain();
    if (result == null) {
      result = new Node();
    } else {
      result.reset();
    }
    return result;
  }

  public static Resources obtainResources() {
    Resources result = Resources.obtain();
    if (result == null) {
      result = new Resources();
    } else {
      result.clear();
    }
    return result;
  }

  /**
   * Returns a single Command, which is a different type from the Commands handled by obtainSize
   * and copySize.
   */
  public static Command obtainCommand() {
    Command result = Command.obtain();
    if (result == null) {
      result = new Command();
    } else {
      result.reset();
    }
    return result;
  }

  /**
   * The copy methods never consult a pool. Each passes original to the type's copy constructor and
   * returns the new object without resetting or clearing it.
   */
  public static Preset copyPreset(Preset original) {
    return new Preset(original);
  }

  public static Effect copyEffect(Effect original) {
    return new Effect(original);
  }

  public static Face copyFace(Face original) {
    return new Face(original);
  }

  /**
   * Layer has a copy method here but no obtain method, so this factory produces Layer instances
   * only by copying.
   */
  public static Layer copyLayer(Layer original) {
    return new Layer(original);
  }

  public static SignalSettings copySignalSettings(SignalSettings original) {
    return new SignalSettings(original);
  }

  public static TextSettings copyTextSettings(TextSettings original) {
    return new TextSettings(original);
  }

  public static Image copyImage(Image original) {
    return new Image(original);
  }

  /**
   * InformationHandler.finishInformation calls this when the Information element has non-empty
   * text, then sets that text on the copy and passes the copy to its listener.
   */
  public static Element copyElement(Element original) {
    return new Element(original);
  }

  public static Fill copyFill(Fill original) {
    return new Fill(original);
  }

  /**
   * The original is passed straight to the copy constructor, so what happens with a null original
   * is decided there and not here.
   */
  public static Project copyProject(Project original) {
    return new Project(original);
  }

  public static Resources copyResources(Resources original) {
    return new Resources(original);
  }

  public static Screen copyScreen(Screen original) {
    return new Screen(original);
  }

  public static Sources copySources(Sources original) {
    return new Sources(original);
  }

  /**
   * obtainText fetches a Text from its pool with acquire, but copies made here bypass the pool
   * entirely.
   */
  public static Text copyText(Text original) {
    return new Text(original);
  }

  public static Node copyNode(Node original) {
    return new Node(original);
  }

  public static Settings copySettings(Settings original) {
    return new Settings(original);
  }

  public static VisualStyles copyVisualStyles(VisualStyles original) {
    return new VisualStyles(original);
  }

  public static Background copyBackground(Background original) {
    return new Background(original);
  }

  public static Bindings copyBindings(Bindings original) {
    return new Bindings(original);
  }

  /**
   * Copies a Commands, the same type that obtainSize hands out.
   */
  public static Commands copySize(Commands original) {
    return new Commands(original);
  }

  public static ContentArea copyContentArea(ContentArea original) {
    return new ContentArea(original);
  }

  /**
   * Control has both obtainControl, which may reuse a pooled instance, and this method, which
   * always yields a new one built from original.
   */
  public static Control copyControl(Control original) {
    return new Control(original);
  }
}
