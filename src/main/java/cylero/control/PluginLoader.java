/*
 * Finds .jar files in a "plugins" directory relative to the working directory and loads them
 * through a class loader whose parent is Main's loader. ServiceLoader then instantiates each
 * Plugin implementation. Each plugin gets the main window through createPlugin and is then added
 * to the window's plugin list. With no directory or no jars, it only prints a message.
 */
package cylero.control;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import cylero.GUI.MainWindow;
import cylero.Main;
import cylero.plugin.Plugin;

public class PluginLoader {
    private final MainWindow mainWindow;
    
    public PluginLoader(MainWindow mainWindow){
        this.mainWindow = mainWindow;
    }
    
    public void loadPlugins() {
        File pluginDir = new File("plugins");
        // Returns null when the directory is missing. The suffix match is case-sensitive, so
        // ".JAR" is skipped.
        File[] jarFiles = pluginDir.listFiles((dir, name) -> name.endsWith(".jar"));
        
        if (jarFiles == null || jarFiles.length == 0) {
            System.out.println("No plugins found in the " + pluginDir.getAbsolutePath() + " directory.");
            return;
        }
        try {
            ArrayList<URL> urls = new ArrayList<>();
            
            for (File file : jarFiles) {
                urls.add(file.toURI().toURL());
                System.out.println("Discovered plugin package: " + file.getName());
            }
            
            // Create a loader containing the jars and inheriting the host's classpath
            URLClassLoader pluginClassLoader = new URLClassLoader(urls.toArray(new URL[0]), Main.class.getClassLoader());
            System.out.println(pluginClassLoader);
            ServiceLoader<Plugin> serviceLoader = ServiceLoader.load(Plugin.class, pluginClassLoader);
            
            System.out.println("\n--- Executing Discovered Plugins ---"+serviceLoader.findFirst());
            for (Plugin plugin : serviceLoader) {
                System.out.println("Loading: " + plugin.getName());
                plugin.createPlugin(mainWindow);
                // Added only after createPlugin returns, so a plugin whose setup throws is never
                // listed.
                mainWindow.getPlugins().add(plugin);
            }            
        } catch (MalformedURLException | ServiceConfigurationError ex) {
            System.out.println(ex.toString());
        }            
    }
}
