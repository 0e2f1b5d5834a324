package DorsaRo;

	/** 'Передаваемое' число */
	public final class IntHolder
	
		{
			/**
			 * Package-visible and mutable, so code given the holder can change the value.
			 */
			int value;
			
			/** Инициализация заданием значения
			 @param value значение
			 */
			
			public IntHolder(int value)
			
				{
					this.value=value;
				}
			
			/** Инициализация с нулевым значением */
			
			public IntHolder()
			
				{
					value=0;
				}
			
		}
