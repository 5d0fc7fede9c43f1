package com.alvovan.writepadsip.entity;

/**
 * One user dictionary word. Sorting and equality use the word alone, so the delete screen finds a
 * ticked entry again by its word.
 */
public class UserDictionaryWordEntity extends CheckableEntity implements
		Comparable<UserDictionaryWordEntity> {
	private final String word;

	public UserDictionaryWordEntity(String word) {
		this.word = word;
	}

	@Override
	public int compareTo(UserDictionaryWordEntity entity) {
		return word.compareTo(entity.word);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UserDictionaryWordEntity && word.equals(((UserDictionaryWordEntity) o).word);
	}

	@Override
	public int hashCode() {
		return word.hashCode();
	}

	@Override
	public String toString() {
		return word;
	}
}
