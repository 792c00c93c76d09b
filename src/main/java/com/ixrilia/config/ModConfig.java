/*
 * Keeps every client setting as a public field, which Gson writes to a pretty-printed JSON file in
 * a subfolder of the Fabric config directory and reads back. load() first copies an older file
 * from the config root into the subfolder when only the old one exists. It then parses the JSON
 * once into a tree that feeds both Gson and the migrations, so those migrations can see which keys
 * were literally present. After parsing, a fixed chain of ensure, migrate and normalize methods
 * fills nulls, moves legacy data into current fields and clamps ranges. A missing or unreadable
 * file falls back to a default instance that is written straight back. Several mutators call
 * save() themselves, and each call rewrites the whole file.
 */
package com.ixrilia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ChatHiderModule;
import com.ixrilia.client.tweaks.NickHiderModule;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

public class ModConfig {
	/**
	 * Shared by load and save, so the file on disk is always indented JSON.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Subfolder under the Fabric config directory; load and save both call mkdirs on it, so it is
	 * recreated if deleted while the game runs.
	 */
	private static final File CONFIG_DIR = new File(FabricLoader.getInstance().getConfigDir().toFile(), "QK");
	private static final File CONFIG_FILE = new File(CONFIG_DIR, "modutils.json");
	/**
	 * Location used before the subfolder existed; it is only read by migrateLegacyConfigIfNeeded
	 * and is never deleted.
	 */
	private static final File LEGACY_CONFIG_FILE = new File(
		FabricLoader.getInstance().getConfigDir().toFile(), "modutils.json"
	);

	/**
	 * Gson fills these fields by name and builds the object through the implicit no-arg
	 * constructor, so a key missing from the JSON keeps the initializer below. An explicit JSON
	 * null on an object field leaves it null, which the ensure methods repair.
	 */
	public boolean luckpermsTweaks = false;
	public String luckpermsTweaksRank = "";
	/**
	 * Single-colour rank value packed as 24-bit RGB with no alpha byte, unlike the HUD colours
	 * further down.
	 */
	public int luckpermsTweaksColor = 0xFFFFFF;
	/**
	 * Read only while luckpermsTweaksAllowMultipleColors is true; luckpermsTweaksRank is then
	 * rebuilt as the concatenation of the segment texts, and addRankColorSegment caps the list at
	 * MAX_RANK_COLOR_SEGMENTS.
	 */
	public List<RankColorSegment> luckpermsTweaksRankColors = new ArrayList<>();
	public boolean luckpermsTweaksAllowMultipleColors = false;
	public boolean luckpermsTweaksColorName = true;
	public boolean luckpermsTweaksBold = true;
	public int luckpermsTweaksTabListPosition = 1;
	public boolean specialCharacterTweaks = false;
	public boolean specialCharacterIconBefore = false;
	public boolean specialCharacterColorName = true;
	public boolean keystrokes = false;
	public double keystrokesScale = 1.0;
	public double keystrokesPosX = 5;
	public double keystrokesPosY = 5;
	public boolean keystrokesMouse = true;
	public boolean keystrokesJump = false;
	public boolean keystrokesArrows = false;
	/**
	 * HUD colours are ARGB with alpha in the top byte, so 0xC9000000 is black with alpha 0xC9.
	 */
	public int keystrokesBgUnpressed = 0xC9000000;
	public int keystrokesBgPressed = 0xC9FFFFFF;
	public int keystrokesTextUnpressed = 0xFFFFFFFF;
	public int keystrokesTextPressed = 0xFF000000;
	public int keystrokesFadeTime = 100;
	public boolean keystrokesShadow = false;
	public boolean keystrokesRounded = false;
	public int keystrokesCornerRadius = 2;
	public boolean keystrokesShowInChat = false;
	public boolean keystrokesShowInGui = false;
	public boolean keystrokesShowInF3 = false;
	/**
	 * normalizeDefaults keeps only "normal", "count_hits" and "ignore_entities" here and in
	 * cpsHudLmbTrollMode; anything else, null included, becomes "normal".
	 */
	public String keystrokesLmbTrollMode = "normal";
	public boolean fpsHud = false;
	public double fpsHudScale = 1.0;
	public double fpsHudPosX = 2;
	public double fpsHudPosY = 2;
	public int fpsHudColor = 0xFFFFFFFF;
	public boolean fpsHudShadow = true;
	public boolean fpsHudBackground = false;
	public int fpsHudBgColor = 0x80000000;
	public int fpsHudPadding = 2;
	public boolean fpsHudShowLabel = true;
	/**
	 * normalizeDefaults restores this and the other format strings when they load as null or
	 * empty.
	 */
	public String fpsHudFormat = "FPS: %d";
	public boolean fpsHudShowInChat = false;
	public boolean fpsHudShowInGui = false;
	public boolean fpsHudShowInF3 = true;
	public boolean cpsHud = false;
	public double cpsHudScale = 1.0;
	public double cpsHudPosX = 2;
	public double cpsHudPosY = 14;
	public int cpsHudColor = 0xFFFFFFFF;
	public boolean cpsHudShadow = true;
	public boolean cpsHudBackground = false;
	public int cpsHudBgColor = 0x80000000;
	public int cpsHudPadding = 2;
	public boolean cpsHudLeft = true;
	public boolean cpsHudRight = true;
	public int cpsHudSampleSeconds = 1;
	public String cpsHudSingleFormat = "%d CPS";
	public String cpsHudDualFormat = "%d | %d CPS";
	public boolean cpsHudShowInChat = false;
	public boolean cpsHudShowInGui = false;
	public boolean cpsHudShowInF3 = false;
	public String cpsHudLmbTrollMode = "normal";
	public boolean pingHud = false;
	public double pingHudScale = 1.0;
	public double pingHudPosX = 2;
	public double pingHudPosY = 26;
	public int pingHudColor = 0xFFFFFFFF;
	public boolean pingHudShadow = true;
	public boolean pingHudBackground = false;
	public int pingHudBgColor = 0x80000000;
	public int pingHudPadding = 2;
	public boolean pingHudShowMsSuffix = true;
	public String pingHudFormat = "%d ms";
	public boolean pingHudColorByLatency = true;
	public int pingHudGoodColor = 0xFF55FF55;
	public int pingHudMediumColor = 0xFFFFFF55;
	public int pingHudBadColor = 0xFFFF5555;
	public int pingHudGoodThreshold = 60;
	public int pingHudBadThreshold = 150;
	public boolean pingHudShowInChat = false;
	public boolean pingHudShowInGui = false;
	public boolean pingHudShowInF3 = false;
	public boolean titleHud = false;
	public boolean titleHudHidden = false;
	public boolean titleHudCustomPosition = false;
	public double titleHudTitlePosX = -1.0;
	public double titleHudTitlePosY = -1.0;
	public double titleHudActionbarPosX = -1.0;
	public double titleHudActionbarPosY = -1.0;
	public double titleHudTitleScale = 1.0;
	public double titleHudActionbarScale = 1.0;
	public boolean watermark = false;
	public boolean nameTweaks = false;
	public boolean nameInF5 = false;
	public boolean nickHider = false;
	/**
	 * normalizeDefaults cuts this to NickHiderModule.MAX_NAME_LENGTH characters and turns null
	 * into "".
	 */
	public String nickName = "";
	public boolean chatHider = false;
	public boolean chatStackMessages = false;
	public String chatStackFormat = " (%d)";
	public double savedChatOpacity = 1.0;
	public double savedTextBackgroundOpacity = 0.5;
	public boolean fullbright = false;
	public boolean hideStatusEffectIcons = false;
	public boolean hideElytra = false;
	public boolean lowFire = false;
	public boolean hideTotemPopItem = false;
	public boolean optifine = false;
	public boolean legacyPacks = false;
	public boolean skipServerResourcePacks = false;
	public boolean lightningPrefix = false;
	public boolean heartPrefix = false;
	public boolean leafPrefix = false;
	public boolean wavePrefix = false;
	public boolean blackjackPrefix = false;
	public boolean firePrefix = false;
	public boolean batmanPrefix = false;
	public boolean trailTweaks = false;
	public boolean trailFlame = false;
	public boolean trailWaterBubble = false;
	public boolean trailPurple = false;
	public boolean fireworkTweaks = false;
	public boolean fireworkFlame = false;
	public boolean fireworkWaterBubble = false;
	public boolean fireworkPurple = false;
	public boolean scoreboardHider = false;
	public boolean worldTweaks = false;
	public boolean worldTweaksFogEnabled = true;
	public boolean worldTweaksFogOnlyInF5 = false;
	public int worldTweaksFogColor = 0xB8CCE8;
	public double worldTweaksFogDistance = 128.0;
	public boolean worldTweaksAmbientParticles = false;
	/**
	 * ensureAmbientParticles resets blank mode strings and clamps count to 10..300, size to
	 * 0.15..3.5 and both heights to 0..128, with ambientYMax never below ambientYMin.
	 */
	public String ambientMode = "stars";
	public int ambientCount = 45;
	public double ambientSize = 0.65;
	public double ambientYMin = 4.0;
	public double ambientYMax = 28.0;
	public String ambientPhysics = "fly";
	public String ambientColorMode = "custom";
	public int ambientColor = 0xB8A8FF;
	public boolean firefliesEnabled = false;
	/**
	 * Clamped by ensureAmbientParticles to 8..80 for the count and 0.15..1.25 for the size.
	 */
	public int fireflyCount = 18;
	public double fireflySize = 0.55;
	public int fireflyColor = 0xFFE566;
	public boolean hurtCam = false;
	public double hurtCamIntensity = 1.0;
	public boolean hurtCamDisable = false;
	public boolean hurtCamOldStyle = false;
	public boolean killEffect = false;
	public String killEffectType = "anvil";
	public String killEffectTarget = "players";
	public String killEffectTotemPop = "self";
	/**
	 * Not clamped during load; clampKillEffectVolume bounds it to 0..2 for callers that use it.
	 */
	public double killEffectVolume = 1.0;
	public boolean bindCommands = false;
	public List<CommandBinding> commandBindings = new ArrayList<>();
	public boolean suffix = false;
	public String suffixText = "";
	public int suffixColor = 0xAAAAAA;
	public int suffixBracketColor = 0x888888;
	public boolean suffixTextBold = false;
	public boolean suffixBracketBold = false;
	public int luckpermsTweaksKey = 0;
	public int specialCharacterTweaksKey = 0;
	public int trailTweaksKey = 0;
	public int fireworkTweaksKey = 0;
	public int scoreboardHiderKey = 0;
	public int suffixKey = 0;
	public int keystrokesKey = 0;
	public int chatHiderKey = ChatHiderModule.DEFAULT_KEY;
	public int itemTweaksKey = 0;
	public boolean modernUi = true;
	public int guiKeyCode = GLFW.GLFW_KEY_RIGHT_ALT;
	public boolean guiTransparentBackground = false;
	public int guiColor1 = 0x020000;
	public int guiColor2 = 0x22162C;
	public int guiColor3 = 0xF3EAF7;
	public int guiAccentColor = 0xBB6BD9;
	public String guiThemePreset = "amethyst";
	public boolean guiOutlineGlow = false;
	public boolean guiRoundedCorners = true;
	public boolean guiShowExplanations = true;
	public boolean guiClickSound = false;
	public boolean itemTweaksStaticItems = false;
	public boolean itemTweaksSwingFix = false;
	public boolean itemTweaksSwingSpeedEnabled = false;
	public double itemTweaksSwingSpeed = 5.0;
	public double itemTweaksAttackSpeed = 0.0;
	/**
	 * -1 together with guiPanelPositionSet false means no saved position; migrateGuiPanelPosition
	 * keeps the flag and the coordinates consistent.
	 */
	public int panelX = -1;
	public int panelY = -1;
	public boolean guiPanelPositionSet = false;
	public int guiWidth = 680;
	public int guiHeight = 460;
	/**
	 * migrateLegacyTabs rewrites old tab and module ids stored here.
	 */
	public String lastTab = "items";
	public String lastModuleId = "hit_color";
	public boolean itemSwitch = false;
	/**
	 * itemTextureOverrides and the two itemSwitch maps are legacy inputs that ensureItemSwitchMaps
	 * drains into the itemTextureModel and itemTextureEnabled maps. LinkedHashMap keeps JSON key
	 * order across a load and save.
	 */
	public Map<String, String> itemTextureOverrides = new LinkedHashMap<>();
	public Map<String, Boolean> itemTextureEnabledStates = new LinkedHashMap<>();
	public Map<String, String> itemTextureModelSources = new LinkedHashMap<>();
	public Map<String, Boolean> itemTextureModelModeStates = new LinkedHashMap<>();
	public Map<String, String> itemSwitchSources = new LinkedHashMap<>();
	public Map<String, Boolean> itemSwitchEnabledStates = new LinkedHashMap<>();
	public boolean hitColor = false;
	public int hitColorRgba = 0xFFFF0000;
	public boolean hitColorArmor = true;
	public boolean hitSound = false;
	public String hitSoundPreset = "vanilla";
	public boolean particles = false;
	public boolean particlesTotem = false;
	public int particlesTotemPrimary = 0xFFFF44FF;
	public int particlesTotemSecondary = 0xFF8844FF;
	/**
	 * ensureParticles clamps the size percents to 30..120 and the amount percents to at most 300.
	 */
	public int particlesTotemSizePercent = 100;
	public int particlesTotemAmountPercent = 100;
	public boolean particlesCrit = false;
	public int particlesCritPrimary = 0xFFFF6622;
	public int particlesCritSecondary = 0xFFFF2222;
	public int particlesCritSizePercent = 100;
	public int particlesCritAmountPercent = 100;
	public String particlesTotemTexture = "";
	public String particlesCritEnchantTexture = "";
	public String particlesCritHitTexture = "";
	public boolean particlesHideDamageHearts = false;
	public boolean particlesHideEnchanted = false;
	public boolean customCape = false;
	public String customCapeSelected = "";
	public boolean customCapeShowElytra = true;
	public boolean skinChanger = false;
	public String skinChangerSelected = "";
	public boolean skinChangerSlim = false;
	/**
	 * These capitalised names are the JSON keys; migrateViewmodelChanger treats the presence of
	 * the "ViewmodelChanger" key as proof of the current format, so renaming this field would make
	 * every load reapply the flat legacy keys.
	 */
	public ViewmodelChangerConfig ViewmodelChanger = new ViewmodelChangerConfig();
	public GapChangerConfig GapChanger = new GapChangerConfig();
	public TotemDisplayConfig TotemDisplay = new TotemDisplayConfig();
	public static final int MAX_RANK_COLOR_SEGMENTS = 8;

	/**
	 * Recreates the nested object if the JSON held null, then lets it fill its own defaults; save
	 * calls this before writing so the file never stores null here. The two methods below follow
	 * the same pattern.
	 */
	public void ensureViewmodelChanger() {
		if (ViewmodelChanger == null) ViewmodelChanger = new ViewmodelChangerConfig();
		ViewmodelChanger.ensureDefaults();
	}

	public void ensureGapChanger() {
		if (GapChanger == null) GapChanger = new GapChangerConfig();
		GapChanger.ensureDefaults();
	}

	public void ensureTotemDisplay() {
		if (TotemDisplay == null) TotemDisplay = new TotemDisplayConfig();
		TotemDisplay.ensureDefaults();
	}

	/**
	 * When the nested "ViewmodelChanger" object exists it is authoritative, and the flat keys are
	 * ignored. Otherwise each flat key that is present is copied into the nested object, and
	 * absent ones keep their defaults. For example, a file holding only "viewmodelChangerPosX":
	 * 0.3 ends up with doubleSettings.posX = 0.3.
	 */
	public void migrateViewmodelChanger(JsonObject root) {
		ensureViewmodelChanger();
		if (root.has("ViewmodelChanger")) {
			return;
		}
		if (root.has("viewmodelChanger")) {
			ViewmodelChanger.enabled = root.get("viewmodelChanger").getAsBoolean();
		}
		if (root.has("viewmodelChangerPosition")) {
			ViewmodelChanger.booleanSettings.position = root.get("viewmodelChangerPosition").getAsBoolean();
		}
		if (root.has("viewmodelChangerRotation")) {
			ViewmodelChanger.booleanSettings.rotation = root.get("viewmodelChangerRotation").getAsBoolean();
		}
		if (root.has("viewmodelChangerScale")) {
			ViewmodelChanger.booleanSettings.scale = root.get("viewmodelChangerScale").getAsBoolean();
		}
		if (root.has("viewmodelChangerChangeSwing")) {
			ViewmodelChanger.booleanSettings.changeSwing = root.get("viewmodelChangerChangeSwing").getAsBoolean();
		}
		if (root.has("viewmodelChangerPosX")) ViewmodelChanger.doubleSettings.posX = root.get("viewmodelChangerPosX").getAsDouble();
		if (root.has("viewmodelChangerPosY")) ViewmodelChanger.doubleSettings.posY = root.get("viewmodelChangerPosY").getAsDouble();
		if (root.has("viewmodelChangerPosZ")) ViewmodelChanger.doubleSettings.posZ = root.get("viewmodelChangerPosZ").getAsDouble();
		if (root.has("viewmodelChangerRotX")) ViewmodelChanger.doubleSettings.rotX = root.get("viewmodelChangerRotX").getAsDouble();
		if (root.has("viewmodelChangerRotY")) ViewmodelChanger.doubleSettings.rotY = root.get("viewmodelChangerRotY").getAsDouble();
		if (root.has("viewmodelChangerRotZ")) ViewmodelChanger.doubleSettings.rotZ = root.get("viewmodelChangerRotZ").getAsDouble();
		if (root.has("viewmodelChangerScaleX")) ViewmodelChanger.doubleSettings.scaleX = root.get("viewmodelChangerScaleX").getAsDouble();
		if (root.has("viewmodelChangerScaleY")) ViewmodelChanger.doubleSettings.scaleY = root.get("viewmodelChangerScaleY").getAsDouble();
		if (root.has("viewmodelChangerScaleZ")) ViewmodelChanger.doubleSettings.scaleZ = root.get("viewmodelChangerScaleZ").getAsDouble();
	}

	/**
	 * First replaces any null map with an empty one.
	 */
	public void ensureItemSwitchMaps() {
		if (itemTextureOverrides == null) itemTextureOverrides = new LinkedHashMap<>();
		if (itemTextureEnabledStates == null) itemTextureEnabledStates = new LinkedHashMap<>();
		if (itemTextureModelSources == null) itemTextureModelSources = new LinkedHashMap<>();
		if (itemTextureModelModeStates == null) itemTextureModelModeStates = new LinkedHashMap<>();
		if (itemSwitchSources == null) itemSwitchSources = new LinkedHashMap<>();
		if (itemSwitchEnabledStates == null) itemSwitchEnabledStates = new LinkedHashMap<>();

		// Moves the legacy item-switch maps in. Sources are copied wholesale into an empty target,
		// or else added only for missing keys so current entries win. Enabled states are copied
		// only when the current map is empty. Clearing both legacy maps afterwards makes the next
		// run a no-op.
		if (!itemSwitchSources.isEmpty() || !itemSwitchEnabledStates.isEmpty()) {
			if (itemTextureModelSources.isEmpty() && !itemSwitchSources.isEmpty()) {
				itemTextureModelSources.putAll(itemSwitchSources);
			} else {
				for (Map.Entry<String, String> e : itemSwitchSources.entrySet()) {
					itemTextureModelSources.putIfAbsent(e.getKey(), e.getValue());
				}
			}
			if (itemTextureEnabledStates.isEmpty() && !itemSwitchEnabledStates.isEmpty()) {
				itemTextureEnabledStates.putAll(itemSwitchEnabledStates);
			}
			itemSwitchSources.clear();
			itemSwitchEnabledStates.clear();
		}

		// Each old texture override becomes a model source pointing at its own id, unless one
		// already exists, and is put in model mode. For example, an override keyed
		// "minecraft:stick" yields source stick→stick and mode stick→true. The map is then
		// emptied.
		if (!itemTextureOverrides.isEmpty()) {
			for (String itemId : itemTextureOverrides.keySet()) {
				itemTextureModelSources.putIfAbsent(itemId, itemId);
				itemTextureModelModeStates.put(itemId, true);
			}
			itemTextureOverrides.clear();
		}
	}

	/**
	 * Runs after ensureItemSwitchMaps so the maps are non-null. It then marks every item that has
	 * a model source as model mode, which on each load replaces any saved false for those items.
	 */
	public void migrateLegacyItemSwitchModelMode() {
		ensureItemSwitchMaps();
		for (Map.Entry<String, String> entry : itemTextureModelSources.entrySet()) {
			itemTextureModelModeStates.put(entry.getKey(), true);
		}
	}

	public void ensureCommandBindings() {
		if (commandBindings == null) commandBindings = new ArrayList<>();
	}

	/**
	 * With multi-colour off, only the null list is repaired, so segments kept from an earlier
	 * multi-colour session stay untouched. With it on, existing segments rebuild the rank text. An
	 * empty list is seeded with one segment holding the current rank text, or "" when that text is
	 * null, in the single colour.
	 */
	public void ensureRankColorSegments() {
		if (luckpermsTweaksRankColors == null) luckpermsTweaksRankColors = new ArrayList<>();
		if (!luckpermsTweaksAllowMultipleColors) {
			return;
		}
		if (!luckpermsTweaksRankColors.isEmpty()) {
			syncLuckpermsRankFromSegments();
			return;
		}
		if (luckpermsTweaksRank != null && !luckpermsTweaksRank.isEmpty()) {
			luckpermsTweaksRankColors.add(new RankColorSegment(luckpermsTweaksRank, luckpermsTweaksColor));
		} else {
			luckpermsTweaksRankColors.add(new RankColorSegment("", luckpermsTweaksColor));
		}
		syncLuckpermsRankFromSegments();
	}

	/**
	 * Null segment texts are skipped. For example, segments "VI" and "P" give "VIP", and an empty
	 * list gives "".
	 */
	public void syncLuckpermsRankFromSegments() {
		if (luckpermsTweaksRankColors == null) return;
		StringBuilder combined = new StringBuilder();
		for (RankColorSegment segment : luckpermsTweaksRankColors) {
			if (segment.text != null) {
				combined.append(segment.text);
			}
		}
		luckpermsTweaksRank = combined.toString();
	}

	public boolean hasRankText() {
		return luckpermsTweaksRank != null && !luckpermsTweaksRank.isEmpty();
	}

	/**
	 * Returns early, without saving, when the flag already has the requested value.
	 */
	public void setAllowMultipleRankColors(boolean enabled) {
		if (luckpermsTweaksAllowMultipleColors == enabled) {
			return;
		}
		luckpermsTweaksAllowMultipleColors = enabled;
		if (enabled) {
			// Segments kept from before the disable come back as they were, and the rank text is
			// rebuilt from them; an empty list is seeded from the single-colour rank.
			ensureRankColorSegments();
		} else if (luckpermsTweaksRankColors != null && !luckpermsTweaksRankColors.isEmpty()) {
			syncLuckpermsRankFromSegments();
			luckpermsTweaksColor = luckpermsTweaksRankColors.get(0).color;
		}
		save();
	}

	/**
	 * Silently does nothing when multi-colour is off or the list already holds 8 segments. The new
	 * segment has empty text and inherits the last segment's colour, or the single colour when the
	 * list is empty, so the rank text does not change.
	 */
	public void addRankColorSegment() {
		if (!luckpermsTweaksAllowMultipleColors) {
			return;
		}
		if (luckpermsTweaksRankColors.size() >= MAX_RANK_COLOR_SEGMENTS) {
			return;
		}
		int defaultColor = luckpermsTweaksRankColors.isEmpty()
			? luckpermsTweaksColor
			: luckpermsTweaksRankColors.get(luckpermsTweaksRankColors.size() - 1).color;
		luckpermsTweaksRankColors.add(new RankColorSegment("", defaultColor));
		syncLuckpermsRankFromSegments();
		save();
	}

	/**
	 * ensureRankColorSegments guarantees a non-null list with at least one segment. The last
	 * remaining segment is never removed, so with one segment a call with index 0 does nothing, as
	 * does any index outside 0..size-1.
	 */
	public void removeRankColorSegment(int index) {
		if (!luckpermsTweaksAllowMultipleColors) {
			return;
		}
		ensureRankColorSegments();
		if (luckpermsTweaksRankColors.size() <= 1 || index < 0 || index >= luckpermsTweaksRankColors.size()) {
			return;
		}
		luckpermsTweaksRankColors.remove(index);
		syncLuckpermsRankFromSegments();
		save();
	}

	public void ensureCustomCape() {
		if (customCapeSelected == null) customCapeSelected = "";
	}

	public void ensureSkinChanger() {
		if (skinChangerSelected == null) skinChangerSelected = "";
	}

	/**
	 * Each legacy key is applied only when its current name is absent from the file, so a file
	 * holding both keeps the value Gson already loaded. The final ensureAmbientParticles clamps
	 * whatever was migrated.
	 */
	public void migrateAmbientParticles(JsonObject root) {
		if (root.has("ambientParticlesEnabled") && !root.has("worldTweaksAmbientParticles")) {
			worldTweaksAmbientParticles = root.get("ambientParticlesEnabled").getAsBoolean();
		}
		if (root.has("ambientParticleMode") && !root.has("ambientMode")) {
			ambientMode = root.get("ambientParticleMode").getAsString();
		}
		if (root.has("ambientParticleCount") && !root.has("ambientCount")) {
			ambientCount = root.get("ambientParticleCount").getAsInt();
		}
		if (root.has("ambientParticleSize") && !root.has("ambientSize")) {
			ambientSize = root.get("ambientParticleSize").getAsDouble();
		}
		if (root.has("ambientParticlePhysics") && !root.has("ambientPhysics")) {
			ambientPhysics = root.get("ambientParticlePhysics").getAsString();
		}
		if (root.has("ambientParticleColorMode") && !root.has("ambientColorMode")) {
			ambientColorMode = root.get("ambientParticleColorMode").getAsString();
		}
		if (root.has("ambientParticleColor") && !root.has("ambientColor")) {
			ambientColor = root.get("ambientParticleColor").getAsInt();
		}
		ensureAmbientParticles();
	}

	/**
	 * The ambientYMin clamp must run before the ambientYMax clamp, because the max is bounded
	 * below by the already clamped min. For example, min 40 and max 20 end as min 40 and max 40.
	 */
	public void ensureAmbientParticles() {
		if (ambientMode == null || ambientMode.isEmpty()) ambientMode = "stars";
		if (ambientPhysics == null || ambientPhysics.isEmpty()) ambientPhysics = "fly";
		if (ambientColorMode == null || ambientColorMode.isEmpty()) ambientColorMode = "custom";
		ambientCount = Math.max(10, Math.min(300, ambientCount));
		ambientSize = Math.max(0.15, Math.min(3.5, ambientSize));
		ambientYMin = Math.max(0.0, Math.min(128.0, ambientYMin));
		ambientYMax = Math.max(ambientYMin, Math.min(128.0, ambientYMax));
		fireflyCount = Math.max(8, Math.min(80, fireflyCount));
		fireflySize = Math.max(0.15, Math.min(1.25, fireflySize));
	}

	/**
	 * The checks run in sequence, and each sees the result of the earlier ones. For example, tab
	 * "name" with module "hit_color" becomes module "name_tweaks" on tab "player". Tab "visuals"
	 * becomes "player" before the later checks run.
	 */
	public void migrateLegacyTabs() {
		if ("visuals".equals(lastTab)) {
			lastTab = "player";
		}
		if ("chat_hider".equals(lastModuleId) && "tweaks".equals(lastTab)) {
			lastTab = "hud";
		}
		if ("nametag_in_f5".equals(lastModuleId) || "name".equals(lastTab)) {
			lastModuleId = "name_tweaks";
			lastTab = "player";
		}
		if (("name_tweaks".equals(lastModuleId) || "nick_hider".equals(lastModuleId)) && !"player".equals(lastTab)) {
			lastTab = "player";
		}
		if ("custom_particles".equals(lastModuleId)) {
			lastModuleId = "particles";
			lastTab = "player";
		}
		if ("particles".equals(lastModuleId) && "tweaks".equals(lastTab)) {
			lastTab = "player";
		}
		if ("hitboxes".equals(lastModuleId)) {
			lastModuleId = "hit_color";
			lastTab = "player";
		}
	}

	/**
	 * Replaces null texture paths with "" and passes every particle colour and percent through the
	 * clamps below.
	 */
	public void ensureParticles() {
		if (particlesTotemTexture == null) particlesTotemTexture = "";
		if (particlesCritEnchantTexture == null) particlesCritEnchantTexture = "";
		if (particlesCritHitTexture == null) particlesCritHitTexture = "";
		particlesTotemPrimary = clampArgb(particlesTotemPrimary);
		particlesTotemSecondary = clampArgb(particlesTotemSecondary);
		particlesTotemSizePercent = clampParticleSizePercent(particlesTotemSizePercent);
		particlesTotemAmountPercent = clampParticleAmountPercent(particlesTotemAmountPercent);
		particlesCritPrimary = clampArgb(particlesCritPrimary);
		particlesCritSecondary = clampArgb(particlesCritSecondary);
		particlesCritSizePercent = clampParticleSizePercent(particlesCritSizePercent);
		particlesCritAmountPercent = clampParticleAmountPercent(particlesCritAmountPercent);
	}

	/**
	 * Unpacks four 8-bit channels, with the unsigned shift for alpha, bounds each to 0..255 and
	 * packs them back in ARGB order. For example, 0xFFFF44FF gives alpha 0xFF, red 0xFF, green
	 * 0x44 and blue 0xFF.
	 */
	private static int clampArgb(int argb) {
		int a = Math.max(0, Math.min(255, (argb >>> 24) & 0xFF));
		int r = Math.max(0, Math.min(255, (argb >> 16) & 0xFF));
		int g = Math.max(0, Math.min(255, (argb >> 8) & 0xFF));
		int b = Math.max(0, Math.min(255, argb & 0xFF));
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Zero or a negative value counts as unset and becomes 100; anything else is bounded to
	 * 30..120, so 10 becomes 30 and 150 becomes 120.
	 */
	public static int clampParticleSizePercent(int percent) {
		if (percent <= 0) return 100;
		return Math.max(30, Math.min(120, percent));
	}

	/**
	 * Only a negative value resets to 100; zero is kept, and values above 300 become 300.
	 */
	public static int clampParticleAmountPercent(int percent) {
		if (percent < 0) return 100;
		return Math.min(300, percent);
	}

	/**
	 * A non-positive scale becomes 1.0, and anything else is bounded to 0.25..1.0, so 0.1 becomes
	 * 0.25 and 2.0 becomes 1.0.
	 */
	public static double clampTitleHudScale(double scale) {
		if (scale <= 0.0) return 1.0;
		return Math.max(0.25, Math.min(1.0, scale));
	}

	public static double clampKillEffectVolume(double volume) {
		return Math.max(0.0, Math.min(2.0, volume));
	}

	/**
	 * A position flagged as set but sitting at (0,0) is treated as unset, so the flag is cleared
	 * and the coordinates go back to -1. Unflagged non-negative coordinates other than the origin,
	 * such as (120,40), get the flag set.
	 */
	public void migrateGuiPanelPosition() {
		if (guiPanelPositionSet && panelX == 0 && panelY == 0) {
			guiPanelPositionSet = false;
			panelX = -1;
			panelY = -1;
			return;
		}
		if (!guiPanelPositionSet && panelX >= 0 && panelY >= 0 && (panelX != 0 || panelY != 0)) {
			guiPanelPositionSet = true;
		}
	}

	/**
	 * Changes only the exact old background colour of the amethyst preset, and saves at once, so
	 * this can write the file during load.
	 */
	public void migrateAmethystTheme() {
		if (!"amethyst".equals(guiThemePreset)) {
			return;
		}
		if (guiColor1 == 0x18101F) {
			guiColor1 = 0x020000;
			save();
		}
	}

	/**
	 * Renames both old preset ids to the same new id and saves immediately when one matched.
	 */
	public void migrateThemePresetRenames() {
		if ("japan".equals(guiThemePreset) || "sakura".equals(guiThemePreset)) {
			guiThemePreset = "crittpvp";
			save();
		}
	}

	/**
	 * Called last by both load paths; it restores blank strings, limits enum-like strings to their
	 * known values and reruns the ambient, particle and rank-segment repairs.
	 */
	public void normalizeDefaults() {
		if (fpsHudFormat == null || fpsHudFormat.isEmpty()) fpsHudFormat = "FPS: %d";
		if (cpsHudSingleFormat == null || cpsHudSingleFormat.isEmpty()) cpsHudSingleFormat = "%d CPS";
		if (cpsHudDualFormat == null || cpsHudDualFormat.isEmpty()) cpsHudDualFormat = "%d | %d CPS";
		if (cpsHudLmbTrollMode == null || (!"normal".equals(cpsHudLmbTrollMode)
			&& !"count_hits".equals(cpsHudLmbTrollMode)
			&& !"ignore_entities".equals(cpsHudLmbTrollMode))) {
			cpsHudLmbTrollMode = "normal";
		}
		if (keystrokesLmbTrollMode == null || (!"normal".equals(keystrokesLmbTrollMode)
			&& !"count_hits".equals(keystrokesLmbTrollMode)
			&& !"ignore_entities".equals(keystrokesLmbTrollMode))) {
			keystrokesLmbTrollMode = "normal";
		}
		if (pingHudFormat == null || pingHudFormat.isEmpty()) pingHudFormat = "%d ms";
		if (chatStackFormat == null || chatStackFormat.isEmpty()) chatStackFormat = " (%d)";
		if (nickName == null) {
			nickName = "";
		} else if (nickName.length() > NickHiderModule.MAX_NAME_LENGTH) {
			nickName = nickName.substring(0, NickHiderModule.MAX_NAME_LENGTH);
		}
		if (luckpermsTweaksRank == null) luckpermsTweaksRank = "";
		if (suffixText == null) suffixText = "";
		ensureAmbientParticles();
		ensureParticles();
		// Any preset other than the three known ones, null included, falls back to "vanilla".
		if (hitSoundPreset == null || (!"clap".equals(hitSoundPreset) && !"sweaty".equals(hitSoundPreset) && !"vanilla".equals(hitSoundPreset))) {
			hitSoundPreset = "vanilla";
		}
		ensureRankColorSegments();
	}

	/**
	 * This must come before ensureRankColorSegments. In a file saved before the flag existed, a
	 * list of two or more segments switches multi-color mode on, so the next call rebuilds the
	 * rank text from those segments instead of returning early. A saved flag is kept as it is.
	 */
	private void migrateRankMultipleColors(JsonObject root) {
		if (!root.has("luckpermsTweaksAllowMultipleColors")
				&& luckpermsTweaksRankColors != null && luckpermsTweaksRankColors.size() > 1) {
			luckpermsTweaksAllowMultipleColors = true;
		}
	}

	public static File configDirectory() {
		return CONFIG_DIR;
	}

	public static File configFile() {
		return CONFIG_FILE;
	}

	/**
	 * The parsed tree is passed to the migrations that must know whether a key was literally
	 * present, which the Gson-filled fields cannot show. A successful load does not save unless a
	 * theme migration does, so drained legacy maps are only written on the next save.
	 */
	public static ModConfig load() {
		CONFIG_DIR.mkdirs();
		migrateLegacyConfigIfNeeded();
		if (CONFIG_FILE.exists()) {
			try (FileReader reader = new FileReader(CONFIG_FILE)) {
				// A file that is empty or whose top level is not an object makes getAsJsonObject
				// throw IllegalStateException, which the catch below handles.
				JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
				ModConfig config = GSON.fromJson(root, ModConfig.class);
				if (config != null) {
					// ensureItemSwitchMaps must run before anything reads the item maps;
					// migrateLegacyItemSwitchModelMode also calls it, so the second pass finds the
					// legacy maps already empty.
					config.ensureItemSwitchMaps();
					config.migrateLegacyItemSwitchModelMode();
					config.ensureCommandBindings();
					config.migrateRankMultipleColors(root);
					config.ensureRankColorSegments();
					config.migrateLegacyTabs();
					config.migrateViewmodelChanger(root);
					config.ensureGapChanger();
					config.ensureTotemDisplay();
					config.migrateAmethystTheme();
					config.migrateThemePresetRenames();
					config.migrateGuiPanelPosition();
					config.migrateAmbientParticles(root);
					config.normalizeDefaults();
					return config;
				}
			} catch (IOException | JsonParseException | IllegalStateException e) {
				IxriLiaMod.LOGGER.error("Failed to load Q&K Tweaks config", e);
			}
		}
		// Default path, used when there is no file or it failed to load.
		ModConfig config = new ModConfig();
		config.ensureViewmodelChanger();
		config.ensureGapChanger();
		config.ensureTotemDisplay();
		config.ensureRankColorSegments();
		config.normalizeDefaults();
		// Writes the defaults immediately, so the next load takes the file path.
		config.save();
		return config;
	}

	/**
	 * Copies only when the new file is missing and the legacy one exists. The legacy file is left
	 * in place, and a failed copy is logged so load continues with defaults.
	 */
	private static void migrateLegacyConfigIfNeeded() {
		if (CONFIG_FILE.exists() || !LEGACY_CONFIG_FILE.exists()) {
			return;
		}
		try {
			Files.copy(
				LEGACY_CONFIG_FILE.toPath(),
				CONFIG_FILE.toPath(),
				StandardCopyOption.REPLACE_EXISTING
			);
		} catch (IOException e) {
			IxriLiaMod.LOGGER.error("Failed to migrate legacy Q&K Tweaks config", e);
		}
	}

	/**
	 * Nested configs are ensured first, so null objects are never written. The whole object is
	 * serialised over the file, and I/O errors are only logged, so callers cannot tell that a save
	 * failed.
	 */
	public void save() {
		CONFIG_DIR.mkdirs();
		ensureViewmodelChanger();
		ensureGapChanger();
		ensureTotemDisplay();
		try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
			GSON.toJson(this, writer);
		} catch (IOException e) {
			IxriLiaMod.LOGGER.error("Failed to save Q&K Tweaks config", e);
		}
	}
}
