/*
 * Immutable records that describe an admin screen as a tree: a Module holds Pages, each Page holds
 * Rows and Actions, and Rows and Actions carry Field lists whose Fields can nest child Fields. The
 * compact constructors replace null kinds, options, children and values with defaults, and copy
 * the lists and maps so readers get unmodifiable collections.
 */
package dev.ralvifen.spcore.api.admin;

import java.util.List;
import java.util.Map;

public final class AdminPanel {
	private AdminPanel() {
	}

	public enum Kind {
		TEXT, READ_ONLY, CHOICE, CHOICE_ADD, LIST, REGISTRY
	}

	public record Field(String id, String label, String value, int maxLength, Kind kind, List<String> options,
			List<Field> children, int minRows, int maxRows) {
		public Field(String id, String label, String value, int maxLength) {
			this(id, label, value, maxLength, Kind.TEXT, List.of(), List.of(), 0, 0);
		}

		/**
		 * A null kind becomes TEXT and null lists become empty; List.copyOf makes them
		 * unmodifiable and throws on any null element.
		 */
		public Field {
			kind = kind == null ? Kind.TEXT : kind;
			options = options == null ? List.of() : List.copyOf(options);
			children = children == null ? List.of() : List.copyOf(children);
		}
	}

	public record Action(String id, String label, boolean needsRow, List<Field> fields) {
		public Action(String id, String label) {
			this(id, label, false, List.of());
		}
	}

	public record Row(String id, String name, String category, String objectives, String rewards, String status,
			String description, String objectiveText, String rewardText, List<Field> fields, Map<String, String> values) {
		public Row(String id, String name, String category, String objectives, String rewards, String status,
				String description, String objectiveText, String rewardText, List<Field> fields) {
			this(id, name, category, objectives, rewards, status, description, objectiveText, rewardText, fields,
					Map.of());
		}

		public Row {
			// Map.copyOf throws on null keys or values, so values must not contain them.
			values = values == null ? Map.of() : Map.copyOf(values);
		}
	}

	public record Page(String id, String title, List<Row> rows, List<Action> actions, String note) {
	}

	public record Module(String id, String name, String version, String icon, List<Page> pages) {
	}

}
