// Stand-in for the Paper server: whoever gets messages, a player or the console. Each message, action bar,
// title and sound is printed on a line of its own, naming who got it, and kept for the tests to read.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.command.CommandSender;

public abstract class Recipient implements CommandSender {
    private final String name;
    private final List<String> received = new CopyOnWriteArrayList<>();

    protected Recipient(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Every line this recipient got, as printed. */
    public List<String> received() {
        return received;
    }

    @Override
    public void sendMessage(Component message) {
        print("", miniMessage(message));
    }

    @Override
    public void sendActionBar(Component message) {
        print(" actionbar", miniMessage(message));
    }

    @Override
    public void showTitle(Title title) {
        print(" title", miniMessage(title.title()) + " | " + miniMessage(title.subtitle()));
    }

    @Override
    public void playSound(Sound sound) {
        print(" sound", sound.name().asString() + " " + sound.volume() + " " + sound.pitch());
    }

    // Components are shown in MiniMessage form, so their colours can be read on the console.
    private static String miniMessage(Component component) {
        return MiniMessage.miniMessage().serialize(component);
    }

    private void print(String kind, String text) {
        String line = "[" + name + kind + "] " + text;
        received.add(line);
        System.out.println(line);
    }
}
