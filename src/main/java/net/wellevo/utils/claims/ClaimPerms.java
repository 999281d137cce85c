/*
 * Names the permission keys a plot can grant: breaking, placing and interacting with blocks (with
 * chest, door, bench, chair and portal variants), PvP and PvE damage, and admin, claim and invite
 * rights.
 */
package net.wellevo.utils.claims;

public class ClaimPerms {
    // Block Perms
    public static final String BREAK_BLOCK = "pietru_utils.claims.block.break";
    public static final String PLACE_BLOCK = "pietru_utils.claims.block.place";
    /**
     * The chest, door, bench, chair and portal keys below extend this key with one more segment.
     */
    public static final String INTERACT_BLOCK = "pietru_utils.claims.block.interact";
    public static final String INTERACT_CHEST = "pietru_utils.claims.block.interact.chest";
    public static final String INTERACT_DOOR = "pietru_utils.claims.block.interact.door";
    public static final String INTERACT_BENCH = "pietru_utils.claims.block.interact.bench";
    public static final String INTERACT_CHAIR = "pietru_utils.claims.block.interact.chair";
    public static final String INTERACT_PORTAL = "pietru_utils.claims.block.interact.portal";

    public static final String PVP = "pietru_utils.claims.damage.pvp";
    public static final String PVE = "pietru_utils.claims.damage.pve";

    public static final String ADMIN = "pietru_utils.claims.perms.admin";
    public static final String CLAIM = "pietru_utils.claims.perms.claim";
    public static final String INVITE = "pietru_utils.claims.perms.invite";

    /**
     * Gathers all thirteen keys in one array. A new boolean key has to be added here as well to be
     * part of it.
     */
    public static final String[] bool_perms = new String[] {
            BREAK_BLOCK,
            PLACE_BLOCK,
            INTERACT_BLOCK,
            INTERACT_CHEST,
            INTERACT_DOOR,
            INTERACT_BENCH,
            INTERACT_CHAIR,
            INTERACT_PORTAL,
            PVP,
            PVE,
            ADMIN,
            CLAIM,
            INVITE
    };
}
