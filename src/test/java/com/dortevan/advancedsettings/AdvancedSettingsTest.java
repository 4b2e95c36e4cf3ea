package com.dortevan.advancedsettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job of the plug-in, played on the stand-in server with the plug-in's compiled classes, as typed lines. */
class AdvancedSettingsTest {

    private static final String NV_ON = "night_vision duration=infinite amplifier=0 ambient=false particles=false icon=true";

    @TempDir
    Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(new File("target/classes"), folder.toFile(),
                new PrintStream(output, true, StandardCharsets.UTF_8));
        server.enable();
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) server.handle("stop");
    }

    /** Plays the lines and gives what the server printed meanwhile. */
    private String play(String... lines) throws Exception {
        output.reset();
        for (String line : lines) server.handle(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    private void restart() throws Exception {
        stop();
        start();
    }

    @Test
    void enableWritesConfigOnceAndReloadKeepsOnlinePlayersSettings() throws Exception {
        Path config = folder.resolve("plugins/AdvancedSettings/config.yml");
        assertTrue(Files.readString(config).contains("mob-suppress-chunk-radius: 20"));
        assertTrue(Files.exists(folder.resolve("plugins/AdvancedSettings/players.db")));
        Files.writeString(config, "mob-suppress-chunk-radius: 1\n");
        play("join alex world 0 0", "cmd alex nv", "cmd alex togglemobs", "reload");
        assertEquals("mob-suppress-chunk-radius: 1\n", Files.readString(config));
        assertTrue(play("spawn zombie natural world 16 0").contains("ZOMBIE spawn cancelled"));
        assertTrue(play("spawn zombie natural world 32 0").contains("went ahead"));
        // The new instance's reapply task runs, and the old one's is gone with its plug-in.
        assertTrue(play("clear alex", "tick 10", "effects alex").contains(NV_ON));
    }

    @Test
    void toggleMobsShowsTheRadiusAndSavesAtOnce() throws Exception {
        assertTrue(play("join alex world 0 0", "cmd alex togglemobs")
                .contains("[to alex] Hostile mobs will no longer spawn within 20 chunks of you."));
        // A second server on the same data folder sees the saved row before any quit.
        StandInServer first = server;
        start();
        assertTrue(play("join alex world 0 0", "spawn zombie natural world 0 0").contains("cancelled"));
        first.handle("stop");
        assertTrue(play("cmd alex togglemobs", "spawn zombie natural world 0 0")
                .contains("[to alex] Hostile mobs can spawn near you again.\nZOMBIE spawn went ahead"));
    }

    @Test
    void mobSuppressionCoversNaturalMonstersInTheChunkSquareOnly() throws Exception {
        play("join alex world 0 0", "cmd alex togglemobs");
        for (String cancelled : new String[] {"zombie natural world 335 335", "skeleton chunk_gen world -320 0",
                "creeper default world 0 -320"}) {
            assertTrue(play("spawn " + cancelled).contains("spawn cancelled"), cancelled);
        }
        for (String allowed : new String[] {"zombie natural world 336 0", "zombie natural world 0 -320.5",
                "zombie natural nether 0 0", "zombie spawner world 0 0", "zombie spawner_egg world 0 0",
                "zombie command world 0 0", "cow natural world 0 0", "phantom natural world 0 0"}) {
            assertTrue(play("spawn " + allowed).contains("spawn went ahead"), allowed);
        }
        assertTrue(play("quit alex", "spawn zombie natural world 0 0").contains("went ahead"));
    }

    @Test
    void togglePhantomsAnswersEachWay() throws Exception {
        assertEquals("[to alex] Phantoms will no longer spawn near you.\n"
                + "[to alex] Phantoms can spawn near you again.\n",
                play("join alex world 0 0", "cmd alex togglephantoms", "cmd alex togglephantoms").replaceFirst(".*\n", ""));
    }

    @Test
    void phantomIsStoppedOnlyWhenEveryoneInRangeSuppresses() throws Exception {
        play("join alex world 0 0", "join bea world 100 100", "join cal world 5000 0",
                "cmd alex togglephantoms", "cmd bea togglephantoms");
        assertTrue(play("spawn phantom natural world 0 0").contains("PHANTOM spawn cancelled"));
        assertTrue(play("spawn phantom natural world 5000 0").contains("went ahead"));
        assertTrue(play("spawn phantom natural world -9000 0").contains("went ahead"));
        assertTrue(play("quit cal", "join cal world 50 50", "spawn phantom natural world 0 0").contains("went ahead"));
        // cal allows phantoms, but a spawn that something else blocked stays blocked.
        assertTrue(play("spawn phantom natural world 0 0 blocked").contains("PHANTOM spawn cancelled"));
    }

    @Test
    void nightVisionTogglesAnInfiniteEffect() throws Exception {
        assertEquals("[to alex] Night vision enabled.\nalex's effects: [" + NV_ON + "]\n",
                play("join alex world 0 0", "cmd alex nv", "effects alex").replaceFirst(".*\n", ""));
        assertEquals("[to alex] Night vision disabled.\nalex's effects: []\n", play("cmd alex nv", "effects alex"));
    }

    @Test
    void nightVisionComesBackAfterTheIntervalMilkAndTotem() throws Exception {
        play("join alex world 0 0", "cmd alex nv", "tick 10", "clear alex");
        assertTrue(play("tick 9", "effects alex").contains("effects: []"));
        assertTrue(play("tick", "effects alex").contains(NV_ON));
        for (String clearing : new String[] {"milk alex", "totem alex"}) {
            assertTrue(play(clearing, "effects alex").contains("effects: []"), clearing);
            assertTrue(play("tick", "effects alex").contains(NV_ON), clearing);
        }
        assertTrue(play("cmd alex nv", "tick 10", "effects alex").contains("effects: []"));
    }

    @Test
    void toggleConfirmDropLetsDropsThrough() throws Exception {
        assertEquals("[to alex] Drop confirmation disabled.\nalex's drop went ahead\n",
                play("join alex world 0 0", "cmd alex toggleconfirmdrop", "drop alex").replaceFirst(".*\n", ""));
        assertTrue(play("cmd alex toggleconfirmdrop", "drop alex")
                .contains("enabled: press drop twice to drop an item.\n[to alex] Press drop again"));
    }

    @Test
    void dropNeedsASecondPressWithinTwoSeconds() throws Exception {
        play("join alex world 0 0");
        assertEquals("[to alex] Press drop again within 2 seconds to drop this item.\nalex's drop held back\n",
                play("drop alex"));
        assertEquals("alex's drop went ahead\n", play("drop alex"));
        assertTrue(play("drop alex").contains("held back"));
        Thread.sleep(2100);
        assertTrue(play("drop alex").contains("held back"));
        assertTrue(play("quit alex", "join alex world 0 0", "drop alex").contains("held back"));
    }

    @Test
    void settingsLastAcrossQuitAndRestart() throws Exception {
        play("join alex world 0 0", "cmd alex togglemobs", "cmd alex togglephantoms", "cmd alex nv",
                "cmd alex toggleconfirmdrop", "quit alex");
        String[] check = {"join alex world 0 0", "effects alex", "spawn zombie natural world 0 0",
                "spawn phantom natural world 0 0", "drop alex"};
        String stored = "alex joined world\nalex's effects: [" + NV_ON + "]\nZOMBIE spawn cancelled\n"
                + "PHANTOM spawn cancelled\nalex's drop went ahead\n";
        assertEquals(stored, play(check));
        restart();
        assertEquals(stored, play(check));
        play("quit alex");
        assertEquals("bea joined world\nbea's effects: []\nZOMBIE spawn went ahead\nPHANTOM spawn went ahead\n"
                + "[to bea] Press drop again within 2 seconds to drop this item.\nbea's drop held back\n",
                play(String.join("\n", check).replace("alex", "bea").split("\n")));
    }

    @Test
    void commandsRefuseTheConsoleAndPlayersWithoutPermission() throws Exception {
        String[] commands = {"togglemobs", "nv", "togglephantoms", "toggleconfirmdrop"};
        String[] permissions = {"togglemobs", "nightvision", "togglephantoms", "toggleconfirmdrop"};
        play("join alex world 0 0");
        for (int i = 0; i < commands.length; i++) {
            assertEquals("[to console] Only players can use this command.\n", play("cmd console " + commands[i]));
            assertEquals("[to alex] You do not have permission to use this command.\n",
                    play("deny alex advancedsettings." + permissions[i], "cmd alex " + commands[i]));
        }
        String unchanged = play("effects alex", "spawn zombie natural world 0 0", "spawn phantom natural world 0 0",
                "drop alex");
        assertEquals("alex's effects: []\nZOMBIE spawn went ahead\nPHANTOM spawn went ahead\n"
                + "[to alex] Press drop again within 2 seconds to drop this item.\nalex's drop held back\n", unchanged);
    }

    @Test
    void messagesComeFromTheDataFolderConfig() throws Exception {
        Path config = folder.resolve("plugins/AdvancedSettings/config.yml");
        Files.writeString(config, Files.readString(config)
                .replace("mob-suppress-chunk-radius: 20", "mob-suppress-chunk-radius: 3")
                .replace("Hostile mobs will no longer spawn within %radius% chunks of you.", "No mobs for %radius%!"));
        restart();
        assertTrue(play("join alex world 0 0", "cmd alex togglemobs").contains("[to alex] No mobs for 3!"));
        assertFalse(play("cmd alex nv").contains("nv-enabled"));
    }
}
