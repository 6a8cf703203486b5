// Stand-in block (not Minecraft's): a place in the stand-in world with a material.
package standin;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CommandBlock;

public class StandInBlock implements Block {
	private final StandInServer server;
	private final int x, y, z;
	public Material type = Material.AIR;

	StandInBlock(StandInServer server, int x, int y, int z) {
		this.server = server;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * The state depends only on the type and holds no command, unlike Bukkit's command block
	 * state.
	 */
	@Override
	public BlockState getState() {
		return type == Material.COMMAND ? new CommandBlock() {
		} : new BlockState() {
		};
	}

	@Override
	public Block getRelative(int modX, int modY, int modZ) {
		return server.blockAt(x + modX, y + modY, z + modZ);
	}

	@Override
	public Material getType() {
		return type;
	}
}
