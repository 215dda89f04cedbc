// Stand-in for Minecraft's net.minecraft.server.packs.repository.PackRepository (plain: the selected pack ids).
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
	private final List<String> selected = new ArrayList<>();

	public PackRepository(RepositorySource... sources) {
	}

	/** getSelectedIds */
	public Collection<String> m_10523_() {
		return this.selected;
	}
}
