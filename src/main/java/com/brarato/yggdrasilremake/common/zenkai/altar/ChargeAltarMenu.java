package com.brarato.yggdrasilremake.common.zenkai.altar;

import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeData;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.server.zenkai.altar.ChargeAltarModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu do Altar de Charges: 9 entradas de Charge (grade 3x3) + 1 SAIDA.
 *
 * <p>As entradas/saída são slots ligados a containers simples; ao fundir, a saída é calculada
 * no servidor. Fechar o menu devolve tudo ao jogador (o que não couber é dropado).
 */
public class ChargeAltarMenu extends AbstractContainerMenu {

	/**
	 * Inputs take menu slot indices 0..8 and the output takes 9. m_7648_ depends on this order.
	 */
	public static final int ENTRADAS = 9;
	/** Id do botão "Fundir" ({@code clickMenuButton}). */
	public static final int BOTAO_FUNDIR = 0;

	// layout esperado pela GUI ({col,linha} → pixel), alinhado à textura
	private static final int[] GRADE_X = {57, 76, 94};
	private static final int[] GRADE_Y = {81, 99, 117};
	private static final int SAIDA_X = 144;
	private static final int SAIDA_Y = 100;
	private static final int INV_X = 28;
	private static final int INV_Y = 197;
	private static final int HOTBAR_Y = 255;

	/**
	 * Every change to the inputs is passed on to this menu's m_6199_ with the input container.
	 */
	private final Container entrada = new SimpleContainer(ENTRADAS) {
		@Override
		public void m_6596_() {
			super.m_6596_();
			m_6199_(this);
		}
	};
	private final Container saida = new SimpleContainer(1);

	private final Player jogador;
	private final Level dimensaoAberta;
	private final double xAberto;
	private final double yAberto;
	private final double zAberto;
	/**
	 * Chances de destino da fusão + peso por stat. No cliente vêm no extraData do menu
	 * ({@link #ChargeAltarMenu(int, Inventory, FriendlyByteBuf)}); sem extraData fica o neutro.
	 */
	private Chances chances = new Chances(25, 35, 40, List.of());

	/** Previsão de destino da fundição (sobe / mantém / desce) e os pesos por stat. */
	public record Chances(int sobe, int mantem, int desce, List<StatPeso> stats) {}

	/** Peso de um stat. */
	public record StatPeso(String nome, int peso) {}

	/** Chances da fusão. */
	public Chances chances() {
		return chances;
	}

	/** Lado cliente: lê as chances escritas por {@code escreverChances} do buf do extraData. */
	public ChargeAltarMenu(int id, Inventory inv, FriendlyByteBuf buf) {
		this(id, inv, inv.f_35978_);
		if (buf == null) return; // sem extraData: fica o neutro
		int sobe = buf.m_130242_();
		int mantem = buf.m_130242_();
		int desce = buf.m_130242_();
		// The writer also caps the count at 32 and names at 24, so both sides read the same number
		// of pairs.
		int n = Math.min(buf.m_130242_(), 32); // teto de stats lidos
		var lista = new ArrayList<StatPeso>(n);
		for (int i = 0; i < n; i++) lista.add(new StatPeso(buf.m_130136_(24), buf.m_130242_()));
		chances = new Chances(sobe, mantem, desce, List.copyOf(lista));
	}

	/** Serializa as chances pro buf do extraData (nome até 24 chars, até 32 stats). */
	public static void escreverChances(FriendlyByteBuf buf, int sobe, int mantem, int desce, List<StatPeso> stats) {
		// The order must match the client constructor: sobe, mantem, desce, the count, then
		// name/peso pairs.
		buf.m_130130_(sobe);
		buf.m_130130_(mantem);
		buf.m_130130_(desce);
		int n = Math.min(stats.size(), 32);
		buf.m_130130_(n);
		for (int i = 0; i < n; i++) {
			buf.m_130072_(stats.get(i).nome(), 24);
			buf.m_130130_(stats.get(i).peso());
		}
	}

	public ChargeAltarMenu(int id, Inventory inv, Player jogador) {
		super(ZenkaiItems.ALTAR_MENU.get(), id);
		this.jogador = jogador;
		this.dimensaoAberta = jogador.m_9236_();
		this.xAberto = jogador.m_20185_();
		this.yAberto = jogador.m_20186_();
		this.zAberto = jogador.m_20189_();

		// Slots are added in this order: 9 inputs (index linha*3+col), the output, 27 inventory
		// slots, then 9 hotbar slots. That gives menu indices 0-8, 9, 10-36 and 37-45.
		for (int linha = 0; linha < 3; linha++)
			for (int col = 0; col < 3; col++)
				m_38897_(new Slot(entrada, linha * 3 + col, GRADE_X[col], GRADE_Y[linha]) {
					@Override
					public boolean m_5857_(ItemStack s) {
						return ehCharge(s);
					}

					@Override
					public int m_6641_() {
						return 1;
					}
				});
		m_38897_(new Slot(saida, 0, SAIDA_X, SAIDA_Y) {
			@Override
			public boolean m_5857_(ItemStack s) {
				return false; // não se coloca nada na saída
			}
		});

		for (int linha = 0; linha < 3; linha++)
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(inv, col + linha * 9 + 9, INV_X + col * 18, INV_Y + linha * 18));
		for (int col = 0; col < 9; col++)
			m_38897_(new Slot(inv, col, INV_X + col * 18, HOTBAR_Y));
	}

	/** Aceita SÓ Charges com dados de charge — não entra item qualquer. */
	public static boolean ehCharge(ItemStack s) {
		// A stack must carry charge data and also be one of the CHARGES items. Registry entries
		// that are not present are skipped.
		if (s == null || s.m_41619_() || !ChargeData.hasCharge(s)) return false;
		for (RegistryObject<Item> ro : ZenkaiItems.CHARGES.values())
			if (ro.isPresent() && s.m_150930_(ro.get())) return true;
		return false;
	}

	public Container entrada() {
		return entrada;
	}

	public Container saida() {
		return saida;
	}

	/**
	 * Botão "Fundir": dispara a fusão no servidor. No cliente só confirma.
	 */
	@Override
	public boolean m_6366_(Player p, int id) {
		if (id != BOTAO_FUNDIR) return false;
		// When f_46443_ is set, this only confirms. The fusion runs only for a ServerPlayer.
		if (p.m_9236_().f_46443_) return true;
		if (p instanceof ServerPlayer sp) {
			ChargeAltarModule.fundir(sp, this);
			return true;
		}
		return false;
	}

	// SHIFT+clique: altar → inventário do jogador; inventário → entradas do altar, só Charges.
	@Override
	public ItemStack m_7648_(Player p, int index) {
		Slot slot = f_38839_.get(index);
		if (!slot.m_6657_()) return ItemStack.f_41583_;
		ItemStack no = slot.m_7993_();
		ItemStack copia = no.m_41777_();
		// With these values fimAltar is 10 and fimInv is 46, so hotbar slots 37..45 are never a
		// target.
		int fimAltar = ENTRADAS + 1;      // slots 0..9 = entradas + saída do altar
		int fimInv = fimAltar + 36;       // 36 slots do inventário do jogador

		if (index < fimAltar) {
			// altar → inventário
			if (!m_38903_(no, fimAltar, fimInv, true)) return ItemStack.f_41583_;
			slot.m_40234_(no, copia);
		} else {
			// inventário → entrada do altar, só se for Charge e couber
			if (!ehCharge(no) || !m_38903_(no, 0, ENTRADAS, false)) return ItemStack.f_41583_;
		}
		if (no.m_41619_()) {
			slot.m_5852_(ItemStack.f_41583_);
		} else {
			slot.m_6654_();
		}
		// If nothing moved, this returns empty so the move is not repeated.
		if (no.m_41613_() == copia.m_41613_()) return ItemStack.f_41583_;
		slot.m_142406_(p, no);
		return copia;
	}

	/**
	 * Ao fechar: devolve entradas e saída ao inventário do jogador e dropa o que não couber.
	 */
	@Override
	public void m_6877_(Player p) {
		super.m_6877_(p);
		// super runs first, then anything the inventory can't take is dropped at the player.
		for (ItemStack sobra : drenarPara(p)) p.m_36176_(sobra, false);
	}

	@Override
	public boolean m_6875_(Player p) {
		// The check compares against the level and position saved when the menu opened, with 64.0
		// as the limit.
		return !p.m_213877_() && p.m_6084_() && p.m_9236_() == dimensaoAberta
				&& p.m_20275_(xAberto, yAberto, zAberto) <= 64.0;
	}

	/** Drena entrada+saída pro inventário do jogador e devolve o que não coube. */
	public List<ItemStack> drenarPara(Player p) {
		List<ItemStack> sobra = new ArrayList<>();
		for (Container c : new Container[]{entrada, saida})
			for (int i = 0; i < c.m_6643_(); i++) {
				ItemStack s = c.m_8020_(i);
				if (s.m_41619_()) continue;
				// The slot is cleared before the insert, so the stack is never in both places.
				// Whatever is not accepted is collected and returned.
				c.m_6836_(i, ItemStack.f_41583_);
				if (!p.m_150109_().m_36054_(s)) sobra.add(s); // sem espaço → vai pra lista de sobra
			}
		return sobra;
	}
}
