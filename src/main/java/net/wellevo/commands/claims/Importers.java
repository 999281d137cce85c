/*
 * Groups import subcommands under import; its only subcommand is the SimpleClaims importer.
 */
package net.wellevo.commands.claims;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

public class Importers extends AbstractCommandCollection {
    public Importers() {
        super("import", "Import options for getting data out of other plot plugins.");
        addSubCommand(new ImportSimpleClaims());
    }
}
