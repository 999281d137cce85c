/*
 * Groups six subcommands under the pocket command, so players type pocket followed by a subcommand
 * name such as enter, exit or edit. Each subcommand handles its own arguments and checks.
 */
package net.wellevo.commands.pockets;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

public class PocketInstanceCmd extends AbstractCommandCollection {
    public PocketInstanceCmd() {
        super("pocket", "server.pietru_utils.commands.pocket.desc");
        this.addSubCommand(new EnterPocketInstanceCmd());
        this.addSubCommand(new RemovePocketInstanceCmd());
        this.addSubCommand(new ExitPocketInstanceCmd());
        this.addSubCommand(new EditPocketInstanceCmd());
        this.addSubCommand(new InfoPocketInstanceCmd());
        this.addSubCommand(new ChangePocketInstanceCmd());
    }
}
