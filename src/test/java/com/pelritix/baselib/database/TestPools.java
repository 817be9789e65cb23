package com.pelritix.baselib.database;

import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIni;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Test fixture: registry loggers and H2 pools set up the way a program sets them up. */
public final class TestPools {

    private static final String[] LOGGERS = { "logger.DAO", "logger.BusinessLog", "logger.MonitorLog", "logger.FrameLog" };
    /**
     * The counter plus nanoTime keep every URL distinct, so no two pools share a database.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private TestPools() {
    }

    /** Binds the library's loggers that nobody bound yet; returns the keys bound here. */
    public static List<String> bindLoggers() {
        List<String> bound = new ArrayList<String>();
        for (String key : LOGGERS) {
            // Keys already bound are skipped, so they are neither replaced nor unbound afterwards.
            if (ServiceRegistry.getInstance().lookup(key) == null) {
                ServiceRegistry.getInstance().bind(key, new CustomLogger("test.dbmon." + key));
                bound.add(key);
            }
        }
        return bound;
    }

    public static void unbind(List<String> keys) {
        for (String key : keys) {
            ServiceRegistry.getInstance().unbind(key);
        }
    }

    /** A fresh in-memory H2 database URL. */
    public static String h2Url() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so emptying a pool does not lose it.
        return "jdbc:h2:mem:dbmon" + SEQ.incrementAndGet() + "_" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
    }

    /** The fields of one pool section (encoding left out: it defaults). */
    public static String fields(String url, String password, boolean encrypted, long waitMs, int init, int max) {
        return "<driver>org.h2.Driver</driver><url>" + url + "</url><user>sa</user><password>" + password
                + "</password><encrypted>" + encrypted + "</encrypted><connWaitTime>" + waitMs
                + "</connWaitTime><initCapacity>" + init + "</initCapacity><maxCapacity>" + max + "</maxCapacity>";
    }

    /** Writes an XmlIni file holding one section {@code name} with {@code fields} and loads it. */
    public static XmlIni writeIni(File dir, String name, String fields) throws IOException {
        // The file is named after the section. Each test uses its own name, so files in the same
        // folder do not overwrite each other.
        File file = new File(dir, name + ".xml");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ini>\n<section name=\"" + name + "\">" + fields
                + "</section>\n</ini>\n";
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return XmlDocument.loadXmlIni(file.getPath());
    }

    /** checkFormat, then the pool from the section of the same name, bound under that name. */
    public static BasicConnectionPool bindPool(XmlIni ini, String name) throws SQLException {
        // A refused config fails the test at setup instead of producing a half-configured pool.
        if (!DBCfgFormat.checkFormat(ini)) {
            throw new IllegalStateException("config refused: " + name);
        }
        BasicConnectionPool pool = new BasicConnectionPool(name, ini.getSection(name));
        ServiceRegistry.getInstance().bind(name, pool);
        return pool;
    }

    /** Closes the pool's connections and unbinds it. */
    public static void dropPool(String name) {
        BasicConnectionPool pool = (BasicConnectionPool) ServiceRegistry.getInstance().lookup(name);
        // The pool is unbound before it is emptied. lookup gives null when the pool was never
        // bound, e.g. when bindPool threw.
        ServiceRegistry.getInstance().unbind(name);
        if (pool != null) {
            pool.emptyPool();
        }
    }
}
